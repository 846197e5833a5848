/*
 * Closes the payment screen through the click listener's PayView when the dialog button it is
 * attached to is pressed.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {
	final PayItemClickListener parent;

	DialogFinishListener(PayItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		parent.payView.finish();
	}
}
