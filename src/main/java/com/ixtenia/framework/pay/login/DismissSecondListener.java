/*
 * Cancel button of the balance-page prompt; it closes only the prompt and leaves the payment
 * dialog on its current page.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class DismissSecondListener implements DialogInterface.OnClickListener {
	final BalanceDialogFragment balanceDialogFragment;

	DismissSecondListener(BalanceDialogFragment balanceDialogFragment) {
		this.balanceDialogFragment = balanceDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
