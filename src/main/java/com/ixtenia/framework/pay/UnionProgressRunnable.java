/*
 * Creates and shows the connecting progress dialog for a UnionPayTask and stores it in the task's
 * progressDialog field for later cancelling.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class UnionProgressRunnable implements Runnable {

    final UnionPayTask task;

    UnionProgressRunnable(UnionPayTask task) {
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
