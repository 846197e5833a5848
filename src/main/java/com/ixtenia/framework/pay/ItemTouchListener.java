/*
 * Gives a pay-list row pressed feedback: touch down shows the highlight layout and turns the label
 * white, while release or cancel hides it and turns the label black.
 */
package com.ixtenia.framework.pay;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemTouchListener implements View.OnTouchListener {
	final PayItemAdapter adapter;
	final LinearLayout layout;
	final TextView label;

	ItemTouchListener(PayItemAdapter adapter, LinearLayout layout, TextView label) {
		this.adapter = adapter;
		this.layout = layout;
		this.label = label;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			layout.setVisibility(View.VISIBLE);
			label.setTextColor(Color.WHITE);
			break;

		// ACTION_UP has no break and falls into the ACTION_MOVE case, which only breaks.
		case MotionEvent.ACTION_UP:
			layout.setVisibility(View.INVISIBLE);
			label.setTextColor(Color.BLACK);

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_CANCEL:
			layout.setVisibility(View.INVISIBLE);
			label.setTextColor(Color.BLACK);
			break;
		}
		// Returning false leaves the event unconsumed, so the row's click listener still fires.
		return false;
	}
}
