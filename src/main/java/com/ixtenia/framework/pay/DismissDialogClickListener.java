package com.ixtenia.framework.pay;

import android.app.Dialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements
        DialogInterface.OnClickListener {

    final Dialog dialog;
    final BalanceConnect connect;

    DismissDialogClickListener(BalanceConnect paramBalanceConnect, Dialog paramDialog) {
        this.connect = paramBalanceConnect;
        this.dialog = paramDialog;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.cancel();
        }
    }
}
