package com.ixtenia.framework.pay.login;

import android.content.Context;

import com.ixtenia.framework.pay.PayResultListener;

class LoginResultCallback implements PayConfirmCallback {
    final PayLoginDialog owner;
    final Context context;
    final PayResultListener listener;
    final String resultCode;
    final String extra;
    final String orderNo;
    final String payNote;
    final float amount;

    LoginResultCallback(PayLoginDialog paramViewFactory, String str, PayResultListener payResultListener, Context context, String str2, String str3, float f, String str4) {
        this.owner = paramViewFactory;
        this.resultCode = str;
        this.listener = payResultListener;
        this.context = context;
        this.orderNo = str2;
        this.payNote = str3;
        this.amount = f;
        this.extra = str4;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.cancel();
        }
        if ("1".equals(this.resultCode)) {
            if (this.listener != null) {
                this.listener.onPayFinish(this.context, this.orderNo, 0, this.payNote, 3, this.amount, this.extra);
            }
        } else if (this.listener != null) {
            this.listener.onPayFinish(this.context, this.orderNo, Integer.parseInt(this.resultCode), this.payNote, 3, 0.0f, this.extra);
        }
    }
}
