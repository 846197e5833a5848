/*
 * Dialog key listener that swallows Back key-down presses so they cannot close the held alert
 * dialog. On such a press it shows the dialog again if it is hidden and the activity's soft input
 * mode is not the visible state.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

class BackKeyListener implements DialogInterface.OnKeyListener {

	BackKeyListener(PayConnect paychg, AlertDialog d, Context ctx) {
		connect = paychg;
		dialog = d;
		context = ctx;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back key pressed: re-show the dialog unless the soft input is visible
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The context is cast to Activity, so a non-Activity context makes this throw
			// ClassCastException.
			if (this.dialog != null && !this.dialog.isShowing()
					&& ((Activity) context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
				this.dialog.show();
			// Only key-down is consumed here; the matching key-up reaches the false return below.
			return true;
		}
		return false;
	}

	final PayConnect connect;
	final AlertDialog dialog;
	final Context context;
}
