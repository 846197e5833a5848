/*
 * Handles a pay confirmation by cancelling the owner's dialog if it is showing, then clearing the
 * owner's busy flag.
 */
package com.ixtenia.framework.pay.login;

class RegisterLinkCallback implements PayConfirmCallback {
    final BalanceRegisterDialog owner;

    RegisterLinkCallback(BalanceRegisterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }
        // Cleared even when no dialog was open.
        owner.busy = false;
    }
}
