/*
 * Cancels LoadingDialog2's dialog if it exists and is showing; showAndDismissLater schedules it to
 * run once, on the Timer's thread, after one second.
 */
package com.ixtenia.framework.pay.login;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask {
	DismissTimerTask(LoadingDialog2 loadingDialog) {
		this.dialog = loadingDialog;
	}

	@Override
	public void run() {
		if ((this.dialog.dialog != null) && (this.dialog.dialog.isShowing()))
			this.dialog.dialog.cancel();
	}

	final LoadingDialog2 dialog;
}
