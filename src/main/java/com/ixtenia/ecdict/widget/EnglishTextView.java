/*
 * TextView that, when built from XML by the two-argument constructor, loads the Georgia font from
 * assets and enlarges its text.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class EnglishTextView extends TextView {
    public EnglishTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }
    public EnglishTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFontName(String fontName) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        if(typeface != null) {
            setTypeface(typeface);
            // getTextSize is in pixels, so each successful call adds 3 px: a 42 px size becomes
            // 45, then 48 on a second call.
            setTextSize(TypedValue.COMPLEX_UNIT_PX , getTextSize() + 3);
        }

    }

    public void initData(){
        setFontName("fonts/Georgia.ttf");
    }

}
