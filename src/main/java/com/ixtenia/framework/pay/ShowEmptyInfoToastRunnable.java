/*
 * Shows a long toast in the recharge task's context; RechargeOrderTask runs it on the UI thread
 * when PAY_NAME is empty.
 */
package com.ixtenia.framework.pay;

import android.widget.Toast;

class ShowEmptyInfoToastRunnable implements Runnable {

    final RechargeOrderTask task;

    ShowEmptyInfoToastRunnable(RechargeOrderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.context, "", Toast.LENGTH_LONG).show();
    }
}
