package com.ixtenia.framework.pay.login;

class DialogDismisser implements PayConfirmCallback {
    final PayDialogBuilder owner;

    DialogDismisser(PayDialogBuilder paramViewFactory) {
        this.owner = paramViewFactory;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }
    }
}
