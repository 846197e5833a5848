/*
 * Dialog button handler that cancels whichever dialog delivered the click.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(PayConnect paychg) {
		connect = paychg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final PayConnect connect;
}
