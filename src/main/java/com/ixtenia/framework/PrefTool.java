/*
 * Static helpers that read and write one private SharedPreferences file through the application
 * context. The int, long and float getters catch a read failure, such as a key holding another
 * type, then overwrite the key with 0 and return 0. Every write uses commit(), so it runs
 * synchronously on the caller's thread.
 */
package com.ixtenia.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefTool {

	/**
	 * Captured once, at class initialization. If the application instance is null at that moment,
	 * every method throws a NullPointerException.
	 */
	private static Context mContext = CommonApplication.getInstance();

	public static boolean getBooleanData(String key, boolean defValue) {
		// There is no try here, so a key stored with another type makes this throw.
		return mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE).getBoolean(
				key, defValue);
	}

	public static float getFloatData(String key, float defValue) {
		SharedPreferences pre = mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE);
		try {
			return pre.getFloat(key, defValue);
		} catch (Exception e) {
			// The reset lets later reads succeed. The caller gets 0, not defValue.
			pre.edit().putFloat(key, 0).commit();
		}
		return 0;
	}

	public static String getStringData(String key, String defValue) {
		String result = mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE)
				.getString(key, defValue);
		// When CommonUtil.checkEmpty returns false, the caller gets "" instead of the stored value
		// or defValue.
		return CommonUtil.checkEmpty(result) ? result : "";
	}

	public static int getIntegerData(String key, int defValue) {
		SharedPreferences pre = mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE);
		try {
			return pre.getInt(key, defValue);
		} catch (Exception e) {
			pre.edit().putInt(key, 0).commit();
		}
		return 0;
	}

	public static long getLongData(String key, long defValue) {
		SharedPreferences pre = mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE);
		try {
			return pre.getLong(key, defValue);
		} catch (Exception e) {
			pre.edit().putLong(key, 0).commit();
		}
		return 0;
	}

	public static void putBooleanData(String key, boolean addData) {
		// The boolean result of commit() is ignored, so a failed write goes unnoticed.
		mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE).edit()
				.putBoolean(key, addData).commit();
	}

	public static void putIntegerData(String key, int addData) {
		mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE).edit()
				.putInt(key, addData).commit();
	}

	public static void putFloatrData(String key, float addData) {
		mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE).edit()
				.putFloat(key, addData).commit();
	}

	public static void putStringData(String key, String addData) {
		mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE).edit()
				.putString(key, addData).commit();
	}

	public static void putLongData(String key, long addData) {
		mContext.getSharedPreferences("nce_english", Context.MODE_PRIVATE).edit()
				.putLong(key, addData).commit();
	}
}
