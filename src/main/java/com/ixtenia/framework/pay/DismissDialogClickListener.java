/*
 * Button click handler that cancels a separately stored dialog instead of the one clicked, so one
 * dialog's button can close another. It does nothing when the stored dialog is null or not
 * showing.
 */
package com.ixtenia.framework.pay;

import android.app.Dialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements
        DialogInterface.OnClickListener {

    final Dialog dialog;
    final BalanceConnect connect;

    DismissDialogClickListener(BalanceConnect connect, Dialog dialog) {
        this.connect = connect;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.cancel();
        }
    }
}
