/*
 * Confirm button of the prompt shown on the balance page when logged in; it cancels the whole
 * payment dialog.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class CancelSecondListener implements DialogInterface.OnClickListener {
	final BalanceDialogFragment balanceDialogFragment;

	CancelSecondListener(BalanceDialogFragment balanceDialogFragment) {
		this.balanceDialogFragment = balanceDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		balanceDialogFragment.getDialog().cancel();
	}
}
