/*
 * Cancels a BalanceRegisterDialog's dialog when it exists and is showing, and clears the owner's
 * busy flag in either case.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BalanceRegisterDialog owner;

    CancelClickListener(BalanceRegisterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }
        owner.busy = false;
    }
}
