package com.ixtenia.framework.pay;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final BalanceConnect connect;

    CancelDialogClickListener(BalanceConnect paramBalanceConnect) {
        this.connect = paramBalanceConnect;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
