/*
 * Title close callback for RegisterDialog. It only clears busy, because RegisterDialog holds no
 * Dialog to cancel.
 */
package com.ixtenia.framework.pay.login;

class RegisterCloseCallback implements PayConfirmCallback {
    final RegisterDialog owner;

    RegisterCloseCallback(RegisterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.busy = false;
    }
}
