/*
 * Click handler that moves from the pay dialog to a login dialog. It closes the owner's dialog if
 * it is showing, then opens a new PayLoginDialog through showLoginDialog with the stored order
 * data. It passes the literal "5" alongside the order data and forwards the result listener,
 * PayLoginCallback and LoginCallback unchanged. All values are captured at construction, so the
 * new dialog sees the order as it was when this listener was built.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;

import com.ixtenia.framework.pay.PayResultListener;

class PayWithLoginDialogClickListener implements View.OnClickListener {

    final PayDialogBuilder owner;
    final Context context;
    final String orderId;
    final String subject;
    final String notifyUrl;
    final float amount;
    final String channel;
    final PayResultListener resultListener;
    final PayLoginCallback config;
    final LoginCallback options;

    PayWithLoginDialogClickListener(PayDialogBuilder owneri, Context contexti,
                           String orderIdi, String subjecti, String notifyUrli,
                           float amounti, String channeli, PayResultListener listeneri,
                           PayLoginCallback configi, LoginCallback optionsi) {
        owner = owneri;
        context = contexti;
        orderId = orderIdi;
        subject = subjecti;
        notifyUrl = notifyUrli;
        amount = amounti;
        channel = channeli;
        resultListener = listeneri;
        config = configi;
        options = optionsi;
    }

    @Override
    public void onClick(View view) {
        //隐藏展示框
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }

        // A fresh login dialog is created on each click, so repeated clicks open separate dialogs.
        PayLoginDialog dialog = new PayLoginDialog();
        dialog.showLoginDialog(context,orderId,subject,notifyUrl,"5",amount,channel,resultListener,config,options);

    }

}
