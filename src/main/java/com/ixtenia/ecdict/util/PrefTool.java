/*
 * Reads and writes settings in one private SharedPreferences file named "setdata", through the
 * application context that EnglishDictApp provides when the class is first loaded, so that
 * instance must already exist. Each put commits synchronously before it returns. When the float,
 * int or long getter cannot read a value, it overwrites that value with zero.
 */
package com.ixtenia.ecdict.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenia.ecdict.EnglishDictApp;

public class PrefTool {
	private static Context mContext = EnglishDictApp.getInstance();
	
    /**
     * 获取sharedPreference保存的boolean值
     * @param key
     * @param def
     * @return
     */
    public static boolean getBooleanData(String key,boolean def){
    	// A missing key returns def. A key that holds another type throws ClassCastException, and
    	// this getter does not catch it.
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
    	return flag.getBoolean(key, def);
    }
    /**
     * 获取sharedPreference保存的float值
     * @param key
     * @param def
     * @return
     */
    public static float getFloatData(String key,float def){
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
    	try {
    		// getFloat throws ClassCastException when the key holds another type. The stored value
    		// is then replaced by 0.0, and 0.0 is returned instead of def.
    		return flag.getFloat(key, def);
		} catch (Exception e) {
			flag.edit().putFloat(key,0.0f).commit();
			return 0.0f;
		}
    	
    }
    
    public static String getStringData(String key,String def){
    	SharedPreferences tagServer= mContext.getSharedPreferences("setdata", 0);
    	return tagServer.getString(key, def);
    }
    
    /**
     * 获取sharedPreference保存的int值
     * @param key
     * @param def
     * @return
     */
    public static int getIntegerData(String key,int def){
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
    	// ret starts at 0, so a failed read returns 0 instead of def, and the stored value is also
    	// reset to an int 0.
    	int ret=0;
    	try {
    		ret=flag.getInt(key, def);
		} catch (Exception e) {
			flag.edit().putInt(key, 0).commit();
		}
		return ret;
    }
    
    /**
     * 获取sharedPreference保存的long值
     * @param key
     * @param def
     * @return
     */
    public static long getLongData(String key,long def){
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
    	// Same repair as the int getter: a key of another type returns 0 and is rewritten as a
    	// long 0.
    	long ret=0;
    	try {
    		ret=flag.getLong(key, def);
		} catch (Exception e) {
			flag.edit().putLong(key, 0).commit();
		}
		return ret;
    }
    /**
     * 往sharedPreference中插入一个boolean值
     * @param key
     * @param value
     */
    public static void putBooleanData(String key, boolean value){
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
		flag.edit().putBoolean(key,value).commit();
    }
    
    /**
     * 往sharedPreference中插入一个int值
     * @param key
     * @param value
     */
    public static void putIntegerData(String key, int value){
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
		flag.edit().putInt(key,value).commit();
    }
    
    /**
     *  往sharedPreference中插入一个float值
     * @param key
     * @param value
     */
    public static void putFloatrData(String key, float value){
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
		flag.edit().putFloat(key,value).commit();
    }
    
    /**
     *  往sharedPreference中插入一个long值
     * @param key
     * @param value
     */
    public static void putLongData(String key, long value){
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
		flag.edit().putLong(key,value).commit();
    }
    /**
     * 往sharedPreference中插入一个String
     * @param key
     * @param value
     */
    public static void putStringData(String key, String value) { 
    	SharedPreferences flag = mContext.getSharedPreferences("setdata", 0);
		flag.edit().putString(key,value).commit();
	 }
}
