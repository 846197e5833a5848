/*
 * Confirm callback that RechargeDialog hands to ViewFactory.createDialog; on confirm it cancels
 * the owner's dialog if it exists and is still showing, and otherwise does nothing.
 */
package com.ixtenia.framework.pay;

import com.ixtenia.framework.pay.login.PayConfirmCallback;

/**
 * PayConfirmCallback - 关闭对话框
 */
class DismissDialogListener2 implements PayConfirmCallback {
	final RechargeDialog onDismiss;

	DismissDialogListener2(RechargeDialog recharge) {
		this.onDismiss = recharge;
	}

	@Override
	public void onConfirm() {
		if (this.onDismiss.dialog != null && this.onDismiss.dialog.isShowing()) {
			this.onDismiss.dialog.cancel();
		}
	}
}
