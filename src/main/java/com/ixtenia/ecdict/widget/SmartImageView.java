package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * ImageView that loads its picture from a url (http(s) or file://) through Glide.
 */
public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0);
    }

    /**
     * Shows defaultRes (when not 0) while loading, on failure and for an empty url.
     */
    public void setImageUrl(String url, int defaultRes) {
        try {
            if (url == null || url.trim().length() == 0) {
                if (defaultRes != 0) {
                    setImageResource(defaultRes);
                }
                return;
            }
            RequestBuilder<?> request = Glide.with(getContext()).load(url);
            if (url.startsWith("file://")) {
                // A photo taken again under the same path is a new picture.
                request = request.signature(new ObjectKey(new File(url.substring(7)).lastModified()));
            }
            if (defaultRes != 0) {
                request = request.placeholder(defaultRes).error(defaultRes);
            }
            request.into(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
