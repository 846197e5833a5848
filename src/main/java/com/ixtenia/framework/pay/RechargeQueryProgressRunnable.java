/*
 * Creates and shows a plain progress dialog for a RechargeQueryTask2, storing it in the task so
 * showResult can cancel it.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class RechargeQueryProgressRunnable implements Runnable {
	final RechargeQueryTask2 task;

	RechargeQueryProgressRunnable(RechargeQueryTask2 task) {
		this.task = task;
	}

	public void run() {
		task.progressDialog = new ProgressDialog(task.context);
		task.progressDialog.setMessage("正在充值...");
		task.progressDialog.show();
	}

}
