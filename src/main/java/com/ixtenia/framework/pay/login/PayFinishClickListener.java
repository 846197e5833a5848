/*
 * Handles the final button of a pay result dialog. It closes the owner's dialog if it is showing,
 * then reports the result to the listener, if one is set. A resultCode of "1" is reported as
 * status 0 with the full amount. Any other code is parsed as an integer and reported with amount
 * 0.0f, e.g. "-2" gives status -2. A non-numeric code makes Integer.parseInt throw.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;

import com.ixtenia.framework.pay.PayResultListener;

class PayFinishClickListener implements View.OnClickListener {

    /**
     * Holds the dialog that is closed on click.
     */
    final PayDialogBuilder owner;

    final String resultCode;
    final PayResultListener resultListener;
    final Context context;
    final String orderId;
    final String subject;
    final float amount;
    final String channel;

    PayFinishClickListener(PayDialogBuilder owneri,
                           String resultCodei, PayResultListener resultListeneri, Context contexti,
                           String orderIdi, String subjecti, float amounti, String channeli) {
        owner = owneri;
        resultCode = resultCodei;
        resultListener = resultListeneri;
        context = contexti;
        orderId = orderIdi;
        subject = subjecti;
        amount = amounti;
        channel = channeli;
    }

    @Override
    public void onClick(View view) {
        //隐藏展示框
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.cancel();
        }

        String result = resultCode;
        // The literal comparison also copes with a null resultCode, which then reaches the else
        // branch.
        if ("1".equals(result)) {
            if (resultListener != null)
                resultListener.onPayFinish(context,orderId,0,subject,3,amount,channel);
        } else {
            if (resultListener != null)
                resultListener.onPayFinish(context,orderId,Integer.parseInt(result),subject,3,0.0f,channel);
        }
    }

}
