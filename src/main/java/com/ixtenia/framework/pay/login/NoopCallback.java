/*
 * Does nothing on confirm. PayLoginDialog gives it to createTitleView so the title view has a
 * callback that takes no action.
 */
package com.ixtenia.framework.pay.login;

class NoopCallback implements PayConfirmCallback {
    final PayLoginDialog owner;

    NoopCallback(PayLoginDialog owner) {
        this.owner = owner;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
    }
}
