/*
 * Creates, when run, a progress dialog the user cannot dismiss for a PayRequestTask, and stores it
 * in the task's progressDialog so onPostExecute can cancel it.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class CancelableDialogRunnable implements Runnable {

    final PayRequestTask task;

    CancelableDialogRunnable(PayRequestTask task) {
        this.task = task;
    }

    public void run() {
        task.progressDialog = new ProgressDialog(task.context);
        task.progressDialog.setMessage("正在连接支付服务...");
        task.progressDialog.setCancelable(false);
        task.progressDialog.show();
    }

}
