/*
 * Intercepts the Back key on a dialog: the key-down of Back is always consumed, and the stored
 * dialog is re-shown if it has been hidden and the host Activity's soft input mode is not
 * SOFT_INPUT_STATE_VISIBLE.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

class BackKeyDialogListener implements DialogInterface.OnKeyListener {

    final AlertDialog dialog;
    final BalanceConnect connect;
    final Context context;

    BackKeyDialogListener(BalanceConnect connect, AlertDialog dialog,
                          Context context) {
        this.connect = connect;
        this.dialog = dialog;
        this.context = context;
    }

    public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
                         KeyEvent paramKeyEvent) {
        // Only the key-down of Back is handled here; key-up and all other keys return false and go
        // to the dialog's default handling.
        if ((paramInt == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            // The context must be an Activity, or this cast throws ClassCastException inside the
            // key callback.
            if ((this.dialog != null) && (!this.dialog.isShowing()) && (((Activity) this.context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)) {
                this.dialog.show();
            }
            return true;
        }
        return false;
    }
}
