package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's image view: com.ixtenia.framework.widget.SmartImageView, with a load that needs no
 * placeholder.
 */
public class SmartImageView extends com.ixtenia.framework.widget.SmartImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0);
    }
}
