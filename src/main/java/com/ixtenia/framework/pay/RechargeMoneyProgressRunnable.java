/*
 * Creates and shows the recharge progress dialog for a RechargeMoneyQueryTask, storing it in the
 * task's progressDialog field so that task's showResult can cancel it later.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.view.WindowManager;

class RechargeMoneyProgressRunnable implements Runnable
{
    final RechargeMoneyQueryTask task;

    RechargeMoneyProgressRunnable(RechargeMoneyQueryTask task)
    {
        this.task = task;
    }

    public void run()
    {
        task.progressDialog = new ProgressDialog(task.context);
        // Uses the system alert window type, so the dialog is layered above application windows.
        task.progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        task.progressDialog.setMessage("正在充值...");
        task.progressDialog.show();
    }

}
