/*
 * Handles the neutral button of the delete alert. It closes the saved-account popup, reached
 * through the delete listener, then the adapter, then PayLoginDialog. Nothing is deleted, and a
 * null or hidden popup is left alone.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final AccountDeleteClickListener owner;

    DeleteCancelListener(AccountDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (owner.owner.owner.accountPopup != null && owner.owner.owner.accountPopup.isShowing()) {
            owner.owner.owner.accountPopup.dismiss();
        }
    }
}
