/*
 * Runnable that creates the task's progress dialog with a fixed message, shows it and stores it in
 * task.progressDialog for handleResponse to cancel.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class ProgressDialogRunner implements Runnable {
	final PayOrderTask2 task;

	ProgressDialogRunner(PayOrderTask2 task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.progressDialog = new ProgressDialog(task.context);
		task.progressDialog
				.setMessage("\u6B63\u5728\u8FDE\u63A5\u5145\u503C\u670D\u52A1...");
		task.progressDialog.show();
	}
}
