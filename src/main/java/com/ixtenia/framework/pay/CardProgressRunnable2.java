/*
 * Creates the card task's progress dialog with a "recharging, please wait" message and shows it.
 * It is made non-cancelable so it stays up during both requests, and it is stored on the task so
 * handleResult can close it.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class CardProgressRunnable2 implements Runnable {
    final CardPayTask2 balanceConnect;

    CardProgressRunnable2(CardPayTask2 paramCardPayTask) {
        balanceConnect = paramCardPayTask;
    }

    @Override
    public void run() {
        balanceConnect.progressDialog = new ProgressDialog(balanceConnect.context);
        balanceConnect.progressDialog.setMessage("正在充值，请稍候...");
        balanceConnect.progressDialog.setCancelable(false);
        balanceConnect.progressDialog.show();
    }
}
