/*
 * Logging wrapper gated by the static flag showLog. The flag is computed once, when the class is
 * first used, from CommonUtil.isApkDebugable on the app instance, so that instance must already
 * exist. Every method does nothing when the flag is false. The sendCrash methods only print stack
 * traces or debug-log the message through d. Their try blocks swallow any Throwable, so logging
 * never propagates an error. showLog is public and non-final, so other code can switch logging at
 * runtime.
 */
package com.ixtenia.ecdict.util;

import android.util.Log;

import com.ixtenia.ecdict.EnglishDictApp;

public class Timber {
	private static final String TAG = "Timber";
	public static boolean showLog = CommonUtil.isApkDebugable(EnglishDictApp.getInstance());

	public static void sendCrashManuallyTest(Throwable ex) {
		try {
			if (Timber.showLog) {
				ex.printStackTrace();
			}
		} catch (Throwable e) {
		}
	}

	public static void sendCrashManuallyTest(String msg) {
		try {
			if (Timber.showLog) {
				d(msg);
			}
		} catch (Throwable e) {
		}
	}

	public static void sendCrashManually(Throwable ex) {
		try {
			if (Timber.showLog) {
				ex.printStackTrace();
			}
		} catch (Throwable e) {
		}
	}

	public static void sendCrashManually(String msg) {
		try {
			if (Timber.showLog) {
				d(msg);
			}
		} catch (Throwable e) {
		}
	}
	public static void sendCrashManually(Throwable ex,String categoryid , String msg) {
		try {
			if (Timber.showLog) {
				ex.printStackTrace();
				d(msg);
			}
		} catch (Throwable e) {
		}
	}

	public static void i(String tag, Object txt1, Object txt2) {
		if (!Timber.showLog) {
			return;
		}
		Log.i(tag, txt1 + "--" + txt2);
	}
	public static void i(String msg, Object txt) {
		if (!Timber.showLog) {
			return;
		}
		Log.i(msg, String.valueOf(txt));
	}
	public static void d(String tag, int strRet) {
		if (!Timber.showLog) {
			return;
		}
		Log.d(tag, String.valueOf(strRet));
	}
	public static void i(String message) {
		if (!Timber.showLog) {
			return;
		}
		// The message serves as both the tag and the text.
		Log.i(message, message);

	}

	public static void w(String msg) {
		if (!Timber.showLog) {
			return;
		}
		Log.w(TAG, msg);

	}
	public static void w(String tag , String msg) {
		if (!Timber.showLog) {
			return;
		}
		Log.w(tag, msg);
		
	}

	public static void v(String message) {
		if (!Timber.showLog) {
			return;
		}
		Log.v(TAG, message);
	}

	public static void e(String message) {
		if (!Timber.showLog) {
			return;
		}
		Log.e(TAG, message);
	}

	public static void e(Throwable throwable) {
		if (!Timber.showLog) {
			return;
		}
		Log.e(TAG, "error", throwable);
	}

	public static void d(String message) {
		if (!Timber.showLog) {
			return;
		}
		Log.d(TAG, message);
	}

	public static void e(String tag, String message) {
		if (!Timber.showLog) {
			return;
		}
		// The class tag is used as the tag and the tag argument becomes the text. The message is
		// wrapped in a new Throwable, so a stack trace from this point is logged as well.
		Log.e(TAG, tag, new Throwable(message));
	}

	public static void e(String description, Throwable throwable) {
		if (!Timber.showLog) {
			return;
		}
		Log.e(TAG, description, throwable);
	}
}
