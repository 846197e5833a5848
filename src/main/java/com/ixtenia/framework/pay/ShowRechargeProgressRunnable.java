/*
 * Creates and shows a progress dialog for a RechargeOrderTask, posted from its onPreExecute, and
 * stores it in task.progressDialog so the success and error paths can cancel it.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class ShowRechargeProgressRunnable implements Runnable {

    final RechargeOrderTask task;

    ShowRechargeProgressRunnable(RechargeOrderTask payResultQueryTask) {
        this.task = payResultQueryTask;
    }

    @Override
    public void run() {
        task.progressDialog = new ProgressDialog(task.context);
        task.progressDialog.setMessage("\u6b63\u5728\u8fde\u63a5\u5145\u503c\u670d\u52a1...");
        task.progressDialog.show();
    }
}
