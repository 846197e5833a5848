/*
 * Click handler that passes a fixed service number to PayTools.callTel, with the pay screen as its
 * context.
 */
package com.ixtenia.framework.pay;

import android.view.View;

/**
 * 拨打电话按钮事件
 */
class CallServiceListener implements View.OnClickListener {
	final PayView payView;

	CallServiceListener(PayView payView) {
		this.payView = payView;
	}

	@Override
	public void onClick(View v) {
		new PayTools(this.payView).callTel("4000000000");
	}
}
