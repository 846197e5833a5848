/*
 * Vertical LinearLayout that inflates its image and label into itself, then fills them from the
 * itb_image and itb_text XML attributes. Callers can reach the image afterwards through
 * getImageView or resize it with setImageMax.
 */
package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenia.ecdict.R;

/**
 * A button made of an image over a label. Attributes: itb_image, itb_text.
 */
public class ImageTextButton extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public ImageTextButton(Context context) {
        // With null attrs the styled attributes hold no values, so the layout's own image is kept
        // and the label is set to no text.
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true adds the inflated children to this view, which is why the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.image_text_button, this, true);
        setClickable(true);
        imageView = (ImageView) findViewById(R.id.image_text_button_image);
        textView = (TextView) findViewById(R.id.image_text_button_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        int image = a.getResourceId(R.styleable.ImageTextButton_itb_image, 0);
        // A resource id of 0 means the attribute was not given, so the image from the layout
        // stays.
        if (image != 0) {
            imageView.setImageResource(image);
        }
        textView.setText(a.getText(R.styleable.ImageTextButton_itb_text));
        a.recycle();
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Sets the image's width and height to size pixels.
     */
    public void setImageMax(int size) {
        // Both sides get the same value whatever the picture's aspect, e.g. size 48 gives a 48 by
        // 48 pixel image; setLayoutParams asks for a new layout.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        imageView.setLayoutParams(lp);
    }
}
