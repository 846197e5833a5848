/*
 * Click listener that closes the given PayView screen whenever its view is clicked.
 */
package com.ixtenia.framework.pay;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
	final PayView payView;

	FinishClickListener2(PayView payview) {
		payView = payview;
	}

	@Override
	public void onClick(View view) {
		payView.finish();
	}
}
