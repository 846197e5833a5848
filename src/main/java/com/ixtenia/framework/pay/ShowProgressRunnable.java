/*
 * Posted from PayUuidQueryTask.onPreExecute; it creates a progress dialog the user cannot dismiss,
 * stores it on the task so handleResult can cancel it, and shows it.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

/**
 * 异步任务 - 显示进度框Runnable
 */
class ShowProgressRunnable implements Runnable {
	final PayUuidQueryTask task;

	ShowProgressRunnable(PayUuidQueryTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.progressDialog = new ProgressDialog(this.task.context);
		this.task.progressDialog.setMessage("正在支付...");
		this.task.progressDialog.setCancelable(false);
		this.task.progressDialog.show();
	}
}
