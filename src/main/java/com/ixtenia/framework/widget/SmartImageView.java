package com.ixtenia.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that loads its picture from a URL through Glide, showing a placeholder meanwhile
 * and when the load fails.
 */
public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, int placeholder) {
        try {
            Glide.with(getContext()).load(url).placeholder(placeholder).error(placeholder).into(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
