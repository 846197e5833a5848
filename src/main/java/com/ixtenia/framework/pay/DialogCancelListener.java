/*
 * Cancel-button handler for the recharge dialog; it cancels the owner's dialog only when that
 * dialog exists and is showing, so extra clicks do nothing.
 */
package com.ixtenia.framework.pay;

import android.view.View;

/**
 * 充值对话框 - 取消按钮点击监听
 */
class DialogCancelListener implements View.OnClickListener {
	final RechargeDialog owner;

	DialogCancelListener(RechargeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
			this.owner.dialog.cancel();
		}
	}
}
