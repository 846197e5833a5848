/*
 * Gives a list row press feedback: on touch down it shows the rounded highlight layer and turns
 * the label white, and on release or cancel it hides the layer and restores black.
 * PaymentChannelAdapter attaches one instance per row, bound to that row's own highlight and
 * label.
 */
package com.ixtenia.framework.pay.login;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemTouchHighlighter implements View.OnTouchListener {
    final PaymentChannelAdapter adapter;
    final LinearLayout highlightLayout;
    final TextView labelView;

    ItemTouchHighlighter(PaymentChannelAdapter adapter, LinearLayout highlightLayout, TextView labelView) {
        this.adapter = adapter;
        this.highlightLayout = highlightLayout;
        this.labelView = labelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch returns false, so the click listener still receives the tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                highlightLayout.setVisibility(View.VISIBLE);
                labelView.setTextColor(Color.WHITE);
                return false;
            case MotionEvent.ACTION_UP:
                highlightLayout.setVisibility(View.INVISIBLE);
                labelView.setTextColor(Color.BLACK);
                return false;
            case MotionEvent.ACTION_MOVE:
                return false;
            // A cancel, such as when the list takes over a drag as a scroll, must undo the
            // highlight too, or the row would stay lit.
            case MotionEvent.ACTION_CANCEL:
                highlightLayout.setVisibility(View.INVISIBLE);
                labelView.setTextColor(Color.BLACK);
                return false;
            default:
                return false;
        }
    }
}
