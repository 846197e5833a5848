/*
 * Dialog button handler that closes the pay screen by calling finish on it, whichever button was
 * pressed.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

/**
 * 对话框按钮点击后关闭页面
 */
class FinishClickListener implements DialogInterface.OnClickListener {
	final PayView payView;

	FinishClickListener(PayView payView) {
		this.payView = payView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.payView.finish();
	}
}
