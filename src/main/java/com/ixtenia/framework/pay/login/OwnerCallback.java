/*
 * Confirm callback given to the success dialog's title view, and its onConfirm does nothing.
 */
package com.ixtenia.framework.pay.login;

class OwnerCallback implements PayConfirmCallback {
    final LoginDialogView owner;

    OwnerCallback(LoginDialogView view) {
        this.owner = view;
    }

    @Override
    public void onConfirm() {

    }
}
