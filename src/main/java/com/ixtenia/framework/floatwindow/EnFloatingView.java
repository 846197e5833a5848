/*
 * A floating magnet view that inflates its layout into itself and shows a single image whose
 * resource callers can change.
 */
package com.ixtenia.framework.floatwindow;

import android.content.Context;
import android.widget.ImageView;

import com.ixtenia.framework.R;

public class EnFloatingView extends FloatingMagnetView {
    private final ImageView mIcon;
    public EnFloatingView(Context context) {
        super(context, null);
        inflate(context, R.layout.en_floating_view, this);
        // Looked up once in the constructor after inflation, so setIconImage only swaps the
        // drawable.
        mIcon = findViewById(R.id.icon);
    }

    public void setIconImage(int res) {
        mIcon.setImageResource(res);
    }
}
