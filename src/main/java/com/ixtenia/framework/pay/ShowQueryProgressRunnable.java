/*
 * Creates and shows a progress dialog for a PayResultQueryTask and stores it in the task's
 * progressDialog field, where onPostExecute later cancels it.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class ShowQueryProgressRunnable implements Runnable {

    final PayResultQueryTask task;

    ShowQueryProgressRunnable(PayResultQueryTask payResultQueryTask) {
        this.task = payResultQueryTask;
    }

    @Override
    public void run() {
        task.progressDialog = new ProgressDialog(task.context);
        task.progressDialog.setMessage("");
        task.progressDialog.show();
    }
}
