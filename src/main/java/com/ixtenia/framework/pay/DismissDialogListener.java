/*
 * Click handler that cancels a separately held dialog rather than the one clicked, and only while
 * that dialog is non-null and showing.
 */
package com.ixtenia.framework.pay;

import android.app.Dialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(PayConnect paychg, Dialog d) {
		connect = paychg;
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}

	final PayConnect connect;
	final Dialog dialog;
}
