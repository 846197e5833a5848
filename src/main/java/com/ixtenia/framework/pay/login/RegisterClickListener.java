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
    final float amount;

    RegisterClickListener(PayLoginDialog paramViewFactory, Context context, String str, String str2, String str3, String str4, float f, String str5, PayResultListener payResultListener, PayLoginCallback payLoginCallback, LoginCallback loginCallback) {
        this.owner = paramViewFactory;
        this.context = context;
        this.payTitle = str;
        this.payBody = str2;
        this.payNote = str3;
        this.payDesc = str4;
        this.amount = f;
        this.orderNo = str5;
        this.listener = payResultListener;
        this.callback = payLoginCallback;
        this.loginCallback = loginCallback;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View paramView) {
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.cancel();
        }
        new BalanceRegisterDialog().show(context, payTitle, payBody, payNote, payDesc, amount, orderNo, listener, callback, loginCallback);
    }
}
