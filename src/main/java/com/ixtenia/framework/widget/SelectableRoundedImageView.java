package com.ixtenia.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The selectableroundedimageview library's ImageView with a radius per corner
 * (setCornerRadiiDP), an optional border and an oval mode.
 */
public class SelectableRoundedImageView extends com.joooonho.SelectableRoundedImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
