/*
 * Close callback for a BalanceRegisterDialog: cancels the owner's dialog when it exists and is
 * showing, then clears busy.
 */
package com.ixtenia.framework.pay.login;

class DialogCloseCallback implements PayConfirmCallback {
    final BalanceRegisterDialog owner;

    DialogCloseCallback(BalanceRegisterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }
        owner.busy = false;
    }
}
