/*
 * Text view that renders bracketed emoticon codes as images. While type is 0, setText converts
 * non-empty text at the current text size. setBigText switches type to 1 and sets text with images
 * scaled to 120 pixels. From then on setText passes text through unconverted.
 */
package com.ixtenia.common.emo;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmoticonsTextView extends AppCompatTextView {
    /**
     * 0 means convert on setText, 1 means pass through. Only setBigText changes it, and nothing
     * sets it back to 0.
     */
    private int type = 0;

    public EmoticonsTextView(Context paramContext) {
        super(paramContext);
    }

    public EmoticonsTextView(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
    }

    public EmoticonsTextView(Context paramContext, AttributeSet attrs,
                             int defStyle) {
        super(paramContext, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence paramCharSequence, TextView.BufferType bufferType) {
        if (type == 0) {
            if (!TextUtils.isEmpty(paramCharSequence)) {
                SpannableString spannableString = FaceTextUtils.toSpannableString(getContext(), paramCharSequence.toString(), (int) getTextSize());
                super.setText(spannableString, bufferType);
            } else {
                super.setText(paramCharSequence, bufferType);
            }
        } else {
            super.setText(paramCharSequence, bufferType);
        }
    }

    public void setBigText(String msg) {
        type = 1;
        // type is set first so that setText stores this already-built spannable as is, instead of
        // rebuilding it at text size.
        setText(FaceTextUtils.toSpannableStringSize(getContext(), msg, 120));
    }
}
