/*
 * Creates and shows, when run, the progress dialog for an AlipayOrderTask and stores it in the
 * task's progressDialog.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class ConnectingDialogRunnable implements Runnable {
	final AlipayOrderTask task;

	ConnectingDialogRunnable(AlipayOrderTask task) {
		this.task = task;
	}

	public void run() {
		task.progressDialog = new ProgressDialog(task.context);
		task.progressDialog.setMessage("正在连接支付服务...");
		task.progressDialog.show();
	}

}
