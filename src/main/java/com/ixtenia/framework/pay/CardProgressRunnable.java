/*
 * Creates and shows the non-cancelable order-submission progress dialog for a CardPayTask and
 * stores it in the task's progressDialog field.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class CardProgressRunnable implements Runnable {

    final CardPayTask task;

    CardProgressRunnable(CardPayTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.progressDialog = new ProgressDialog(task.context);
        task.progressDialog.setMessage("正在提交订单，请稍候...");
        task.progressDialog.setCancelable(false);
        task.progressDialog.show();
    }
}
