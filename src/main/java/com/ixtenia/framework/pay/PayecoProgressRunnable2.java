/*
 * Creates the Payeco task's progress dialog with a "connecting to the recharge service" message
 * and stores it on the task so handleResult can close it. Unlike the card dialog, it stays
 * cancelable.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class PayecoProgressRunnable2 implements Runnable {
    final PayecoPayTask balanceConnect;

    PayecoProgressRunnable2(PayecoPayTask paramPayecoPayTask) {
        balanceConnect = paramPayecoPayTask;
    }

    @Override
    public void run() {
        balanceConnect.progressDialog = new ProgressDialog(balanceConnect.context);
        balanceConnect.progressDialog.setMessage("正在连接充值服务...");
        balanceConnect.progressDialog.show();
    }
}
