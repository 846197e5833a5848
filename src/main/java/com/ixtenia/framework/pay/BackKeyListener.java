package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	BackKeyListener(PayConnect paychg, AlertDialog d, Context ctx) {
		connect = paychg;
		dialog = d;
		context = ctx;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back key pressed: re-show the dialog unless the soft input is visible
		if (keyCode == 4 && event.getAction() == 0) {
			if (this.dialog != null && !this.dialog.isShowing()
					&& ((Activity) context).getWindow().getAttributes().softInputMode != 4)
				this.dialog.show();
			return true;
		}
		return false;
	}

	final PayConnect connect;
	final AlertDialog dialog;
	final Context context;
}
