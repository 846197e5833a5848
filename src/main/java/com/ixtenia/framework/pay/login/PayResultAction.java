/*
 * Closes the pay dialog and reports the outcome to a PayResultListener when confirmed. For pay
 * type "1" it reports status 0 with the real amount. For any other type it reports status 11 with
 * amount 0, then closes the pay view through WanpuConnect.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;

import com.ixtenia.framework.pay.PayResultListener;

class PayResultAction implements PayConfirmCallback {
	PayResultAction(PayDialogBuilder dialog, String payType,
			PayResultListener listener, Context context,
			String orderId, String transactionId, float amount,
			String extra) {
		this.dialog = dialog;
		this.payType = payType;
		this.listener = listener;
		this.context = context;
		this.orderId = orderId;
		this.transactionId = transactionId;
		this.amount = amount;
		this.extra = extra;
	}

	@Override
	public void onConfirm() {
		if ((this.dialog.dialog != null) && (this.dialog.dialog.isShowing()))
			this.dialog.dialog.cancel();

		// The string is compared exactly, so a null payType takes the second branch.
		if ("1".equals(this.payType)) {
			if (this.listener != null)
				this.listener.onPayFinish(this.context, this.orderId, 0,
						this.transactionId, 3, this.amount, this.extra);
		} else {
			if (this.listener != null) {
				this.listener.onPayFinish(this.context, this.orderId, 11,
						this.transactionId, 3, 0.0F, this.extra);
			}
			// The pay view is closed even when no listener was given.
			WanpuConnect.getInstance(this.context).closePayView(this.context);
		}
	}

	final PayDialogBuilder dialog;
	final String payType;
	final PayResultListener listener;
	final Context context;
	final String orderId;
	final String transactionId;
	final float amount;
	final String extra;
}
