package com.ixtenia.ecdict.util;

import android.content.Context;

import com.ixtenia.ecdict.widget.NewDataToast;

/**
 * 统一控制Toast显示，显示新Toast前先取消旧的，避免重复显示
 */
public class ToastControl {

	/**
	 * Holds the one toast currently shown; hideToast cancels it before a replacement is created.
	 */
	private static NewDataToast toast;

	public static void showShort(final Context ctx, String msg) {
		try {
			// Empty messages are skipped, and the text passes through CommonUtil.getTranData
			// before display. Any exception is swallowed, so a failed toast never disturbs the
			// caller.
			if (!CommonUtil.checkEmpty(msg)) {
				return;
			}
			ToastControl.hideToast();
			toast = NewDataToast.makeText(ctx, CommonUtil.getTranData(msg), false);
			toast.show();
		} catch (Exception e) {
		}
	}

	public static void showShort(final Context ctx, int msgres) {
		try {

			// The int is boxed before the check, and the resource id is passed to NewDataToast
			// without conversion.
			if (!CommonUtil.checkEmpty(msgres)) {
				return;
			}
			ToastControl.hideToast();
			toast = NewDataToast.makeText(ctx, msgres, false);
			toast.show();
		} catch (Exception e) {
		}
	}
	public static void hideToast(){
		if(toast != null){
			toast.cancel();
		}
	}

}
