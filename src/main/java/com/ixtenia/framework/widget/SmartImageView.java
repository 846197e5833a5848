package com.ixtenia.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * An ImageView that loads its picture from a URL (http(s) or file://) through Glide, showing a
 * placeholder meanwhile and when the load fails.
 */
public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows placeholder (when not 0) while loading, on failure and for an empty url. */
    public void setImageUrl(String url, int placeholder) {
        try {
            if (url == null || url.trim().length() == 0) {
                if (placeholder != 0) {
                    setImageResource(placeholder);
                }
                return;
            }
            RequestBuilder<?> request = Glide.with(getContext()).load(url);
            if (url.startsWith("file://")) {
                // A photo taken again under the same path is a new picture.
                request = request.signature(new ObjectKey(new File(url.substring(7)).lastModified()));
            }
            if (placeholder != 0) {
                request = request.placeholder(placeholder).error(placeholder);
            }
            request.into(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
