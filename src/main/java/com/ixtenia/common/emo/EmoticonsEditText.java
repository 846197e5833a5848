/*
 * Edit text that shows bracketed emoticon codes as inline images whenever text is set. Non-empty
 * input goes through FaceTextUtils.toSpannableString, sized to the current text size. The code
 * characters stay in the buffer under the image spans, so the text read back still contains the
 * codes.
 */
package com.ixtenia.common.emo;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmoticonsEditText extends AppCompatEditText {
    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context paramContext, AttributeSet attrs, int defStyle) {
        super(paramContext, attrs, defStyle);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence paramCharSequence, TextView.BufferType bufferType) {
        // Null or empty input is passed through unchanged rather than converted.
        if (!TextUtils.isEmpty(paramCharSequence)) {
            // getTextSize is in pixels, so each image is a square as tall as one line of the
            // current font.
            SpannableString localSpannableString = FaceTextUtils.toSpannableString(getContext(), paramCharSequence.toString(), (int) this.getTextSize());
            super.setText(localSpannableString, bufferType);
        } else {
            super.setText(paramCharSequence, bufferType);
        }
    }
}
