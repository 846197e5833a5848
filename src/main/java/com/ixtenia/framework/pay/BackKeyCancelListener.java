/*
 * Turns a dialog cancel into a back-key press on the owning activity, so cancelling acts like
 * pressing back there.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框取消时模拟返回键
 */
final class BackKeyCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Must be an Activity, because onCancel casts it before calling onKeyDown with a null event.
	 */
	final Context context;

	BackKeyCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		((Activity) this.context).onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
