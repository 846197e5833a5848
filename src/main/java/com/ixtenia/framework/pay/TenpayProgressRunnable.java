/*
 * Creates and shows the connecting progress dialog for a TenpayTask and stores it in the task's
 * progressDialog field for later cancelling.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class TenpayProgressRunnable implements Runnable {

    final TenpayTask task;

    TenpayProgressRunnable(TenpayTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.progressDialog = new ProgressDialog(task.context);
        task.progressDialog.setMessage("正在连接支付服务...");
        task.progressDialog.show();
    }
}
