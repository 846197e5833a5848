/*
 * Confirm action that closes the owning flow's dialog and reports the order's outcome to the
 * PayResultListener.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;

import com.ixtenia.framework.pay.PayResultListener;

class PayFinishCallback implements PayConfirmCallback {
	final LoginPayFlow owner;
	final String payStatus;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String userId;
	final float amount;
	final String goodsName;

	PayFinishCallback(LoginPayFlow owner, String payStatus, PayResultListener listener, Context context, String orderId, String userId, float amount, String goodsName) {
		super();
		this.owner = owner;
		this.payStatus = payStatus;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
		this.userId = userId;
		this.amount = amount;
		this.goodsName = goodsName;
	}

	@Override
	public void onConfirm() {
		if (owner.dialog != null && owner.dialog.isShowing())
			owner.dialog.cancel();
		// Status "1" is reported as 0 with the real amount. Any other status is parsed as an int
		// and reported with amount 0, so "2" gives 2 and 0.0F. A non-numeric status makes parseInt
		// throw.
		if ("1".equals(payStatus)) {
			if (listener != null)
				listener.onPayFinish(context, orderId, 0, userId, 3, amount, goodsName);
		} else
		if (listener != null)
			listener.onPayFinish(context, orderId, Integer.parseInt(payStatus), userId, 3, 0.0F, goodsName);
	}
}
