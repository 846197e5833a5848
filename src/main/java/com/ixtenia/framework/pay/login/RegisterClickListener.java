/*
 * Switches from login to registration. On click, it cancels the login dialog if that dialog is
 * showing. It then opens a BalanceRegisterDialog with the same payment details and both callbacks
 * that PayLoginDialog captured when it built the view.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;

import com.ixtenia.framework.pay.PayResultListener;

class RegisterClickListener implements View.OnClickListener {
    final PayLoginDialog owner;
    final Context context;
    final LoginCallback loginCallback;
    final PayResultListener listener;
    final PayLoginCallback callback;
    final String payBody;
    final String payDesc;
    final String payNote;
    final String payTitle;
    final String orderNo;
    /**
     * Kept as a float and passed to BalanceRegisterDialog unchanged. Only LoginTask truncates it
     * to an int.
     */
    final float amount;

    RegisterClickListener(PayLoginDialog owner, Context context, String payTitle, String payBody, String payNote, String payDesc, float amount, String orderNo, PayResultListener payResultListener, PayLoginCallback payLoginCallback, LoginCallback loginCallback) {
        this.owner = owner;
        this.context = context;
        this.payTitle = payTitle;
        this.payBody = payBody;
        this.payNote = payNote;
        this.payDesc = payDesc;
        this.amount = amount;
        this.orderNo = orderNo;
        this.listener = payResultListener;
        this.callback = payLoginCallback;
        this.loginCallback = loginCallback;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View paramView) {
        // Only a login dialog that exists and is showing gets cancelled. The register dialog opens
        // either way.
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.cancel();
        }
        new BalanceRegisterDialog().show(context, payTitle, payBody, payNote, payDesc, amount, orderNo, listener, callback, loginCallback);
    }
}
