/*
 * Cancels the PayDialogBuilder's dialog, but only if the dialog exists and is showing. It serves
 * both as a PayConfirmCallback and as a view click listener, and a click simply forwards to
 * onConfirm.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class DialogDismisser implements PayConfirmCallback, View.OnClickListener {
    final PayDialogBuilder owner;

    DialogDismisser(PayDialogBuilder owner) {
        this.owner = owner;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        onConfirm();
    }
}
