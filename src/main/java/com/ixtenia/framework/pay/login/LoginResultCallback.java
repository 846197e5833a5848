/*
 * Reports a login dialog's outcome to the PayResultListener when the dialog's confirm callback
 * fires. It first cancels the owning dialog if it is showing. When resultCode is "1", it then
 * calls onPayFinish with code 0 and the stored amount. For any other resultCode it passes the
 * parsed code and an amount of 0.
 */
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

    LoginResultCallback(PayLoginDialog owner, String resultCode, PayResultListener payResultListener, Context context, String orderNo, String payNote, float amount, String extra) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.listener = payResultListener;
        this.context = context;
        this.orderNo = orderNo;
        this.payNote = payNote;
        this.amount = amount;
        this.extra = extra;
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
            // A code such as "2" is passed on as 2. A non-numeric or null resultCode makes
            // Integer.parseInt throw NumberFormatException, and nothing here catches it.
            this.listener.onPayFinish(this.context, this.orderNo, Integer.parseInt(this.resultCode), this.payNote, 3, 0.0f, this.extra);
        }
    }
}
