/*
 * Confirm button of the prompt shown before login; it cancels the whole payment dialog, not just
 * the prompt.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	final BalanceDialogFragment balanceDialogFragment;

	CancelClickListener2(BalanceDialogFragment balanceDialogFragment) {
		this.balanceDialogFragment = balanceDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		balanceDialogFragment.getDialog().cancel();
	}
}
