/*
 * Posted by PayQueryTask.onPreExecute, it creates and shows a recharge progress dialog and stores
 * it where handleResult can cancel it.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

/**
 * 显示对话框
 *
 */
class ShowProgressRunnable2 implements Runnable {
	final PayQueryTask task;

	ShowProgressRunnable2(PayQueryTask task) {
		this.task = task;
	}

	public void run() {
		this.task.progressDialog = new ProgressDialog(this.task.context);
		this.task.progressDialog.setMessage("正在充值...");
		this.task.progressDialog.show();
	}
}
