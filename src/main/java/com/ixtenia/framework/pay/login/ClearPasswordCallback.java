/*
 * Empties the owning PayLoginDialog's password field. PayLoginDialog hands it to
 * createAccountInput next to the popup toggle.
 */
package com.ixtenia.framework.pay.login;

class ClearPasswordCallback implements PayConfirmCallback {
    final PayLoginDialog owner;

    ClearPasswordCallback(PayLoginDialog owner) {
        this.owner = owner;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
        this.owner.passwordEdit.setText("");
    }
}
