/*
 * Confirm callback given to the recharge dialog's title view; onConfirm is empty, so the callback
 * performs no action.
 */
package com.ixtenia.framework.pay;

import com.ixtenia.framework.pay.login.PayConfirmCallback;

/**
 * PayConfirmCallback - 点击标题后无操作
 */
class NoOpDismissListener implements PayConfirmCallback {
	final RechargeDialog owner;

	NoOpDismissListener(RechargeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
	}
}
