/*
 * Handles the cancel button of the delete-account dialog by closing the account dropdown, which it
 * reaches through the delete listener's adapter and that adapter's LoginView.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	CancelDeleteListener(DeleteUsernameClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The popup can be null here, because ConfirmDeleteListener sets it to null after the last
		// stored account is deleted.
		if ((this.parent.adapter.loginView.dropdownPopup != null)
				&& (this.parent.adapter.loginView.dropdownPopup.isShowing()))
			this.parent.adapter.loginView.dropdownPopup.dismiss();
	}

	final DeleteUsernameClickListener parent;
}
