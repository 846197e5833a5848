/*
 * Looks up resource values by ID through the application context that EnglishDictApp provides at
 * class load, so callers do not pass a Context.
 */
package com.ixtenia.ecdict.util;

import android.content.Context;

import com.ixtenia.ecdict.EnglishDictApp;

/**
 * Resources的辅助方法
 */
public class ResHelper {

	private static Context mContext = EnglishDictApp.getInstance();
	
	public static int getInteger(int id) {
		return mContext.getResources().getInteger(id);
	}

	public static float getDimension(int id) {
		return mContext.getResources().getDimension(id);
	}
	
	public static String getString(int id) {
		return mContext.getResources().getString(id);
	}
	
	public static String[] getStringArray(int id){
		return mContext.getResources().getStringArray(id);
	}
	
	
	public static int getColor(int id){
		return mContext.getResources().getColor(id);
	}
	
	/**
	 * Same lookup as getDimension, which returns the dimension in pixels for the current display
	 * metrics.
	 */
	public static float getDemin(int id){
		return mContext.getResources().getDimension(id);
	}
	
}
