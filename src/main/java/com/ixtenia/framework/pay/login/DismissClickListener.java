/*
 * Cancel button of the prompt shown before login; it closes only the prompt and leaves the payment
 * dialog open.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final BalanceDialogFragment balanceDialogFragment;

	DismissClickListener(BalanceDialogFragment balanceDialogFragment) {
		this.balanceDialogFragment = balanceDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
