/*
 * EditText whose XML-inflation constructor calls initData. initData is empty, so it behaves as a
 * plain EditText.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EnglishEditText extends EditText {
    public EnglishEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }
    /**
     * Does not call initData.
     */
    public EnglishEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initData(){

    }

}
