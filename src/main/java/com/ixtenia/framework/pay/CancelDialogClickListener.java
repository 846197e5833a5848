/*
 * Button click handler that cancels the dialog the click came from, which also runs that dialog's
 * cancel listener if one is set.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final BalanceConnect connect;

    CancelDialogClickListener(BalanceConnect connect) {
        this.connect = connect;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
