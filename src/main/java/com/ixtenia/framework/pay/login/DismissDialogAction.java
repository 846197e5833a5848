/*
 * Cancels LoadingDialog2's dialog if it exists and is showing; LoadingDialog2.show passes this to
 * the dialog factory as the dialog's action.
 */
package com.ixtenia.framework.pay.login;

class DismissDialogAction implements PayConfirmCallback {
	DismissDialogAction(LoadingDialog2 loadingDialog) {
		this.dialog = loadingDialog;
	}

	@Override
	public void onConfirm() {
		if ((this.dialog.dialog != null) && (this.dialog.dialog.isShowing()))
			this.dialog.dialog.cancel();
	}

	final LoadingDialog2 dialog;
}
