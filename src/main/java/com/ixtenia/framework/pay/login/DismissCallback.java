/*
 * Implements PayConfirmCallback with a confirm handler that does nothing, keeping its LoginPayFlow
 * owner.
 */
package com.ixtenia.framework.pay.login;

class DismissCallback implements PayConfirmCallback {

    final LoginPayFlow owner;

    DismissCallback(LoginPayFlow ownerArg) {
        owner = ownerArg;
    }

    @Override
    public void onConfirm() {

    }
}
