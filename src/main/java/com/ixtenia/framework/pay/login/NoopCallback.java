package com.ixtenia.framework.pay.login;

class NoopCallback implements PayConfirmCallback {
    final PayLoginDialog owner;

    NoopCallback(PayLoginDialog paramViewFactory) {
        this.owner = paramViewFactory;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
    }
}
