package com.ixtenia.framework.pay;

import android.widget.Toast;

class ShowEmptyInfoToastRunnable implements Runnable {

    final RechargeOrderTask task;

    ShowEmptyInfoToastRunnable(RechargeOrderTask paramRechargeOrderTask) {
        this.task = paramRechargeOrderTask;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.context, "", Toast.LENGTH_LONG).show();
    }
}
