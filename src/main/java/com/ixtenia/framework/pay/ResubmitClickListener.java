/*
 * Positive-button handler of the low-denomination warning. It closes the card form and submits the
 * payment anyway, reusing the order details held by the ConfirmClickListener, the serial and
 * password captured at validation, and the denomination selected at the moment of the click.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

class ResubmitClickListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener listener;

    final String serial;

    final String pass;

    ResubmitClickListener(ConfirmClickListener listener, String serial,
            String pass) {
        this.listener = listener;
        this.serial = serial;
        this.pass = pass;
    }

    public void onClick(DialogInterface arg0, int arg1) {
        this.listener.dialog.cancel();
        PayConnect.getInstance(this.listener.context).submitCardPay(
                this.listener.context, this.listener.dialog,
                this.listener.payUuid, this.listener.appId, serial, pass,
                RechargeDialogBuilder.selectedAmount, this.listener.orderId, this.listener.notifyUrl,  
                this.listener.userUuid, this.listener.amount,
                this.listener.callback);
    }
}
