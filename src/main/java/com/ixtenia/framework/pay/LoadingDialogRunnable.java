/*
 * Shows the BalanceQueryTask's loading dialog, with a wait message, in the task's context.
 */
package com.ixtenia.framework.pay;

class LoadingDialogRunnable implements Runnable {
	final BalanceQueryTask task;

	LoadingDialogRunnable(BalanceQueryTask task) {
		this.task = task;
	}

	public void run() {
		task.loadingDialog.show(task.context, "加载中，请稍后...");
	}

}
