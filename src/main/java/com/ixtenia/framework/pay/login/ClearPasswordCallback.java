package com.ixtenia.framework.pay.login;

class ClearPasswordCallback implements PayConfirmCallback {
    final PayLoginDialog owner;

    ClearPasswordCallback(PayLoginDialog paramViewFactory) {
        this.owner = paramViewFactory;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
        this.owner.passwordEdit.setText("");
    }
}
