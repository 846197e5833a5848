/*
 * Keeps the word book and lookup history in two private SharedPreferences files. Each file maps a
 * word to the time it was stored, as whole seconds since the epoch in string form. Adding a word
 * that is already there overwrites its time, and removal uses the same word as the key.
 * getDataAndSprilt reads either file back as WordBean objects that carry a formatted date.
 */
package com.ixtenia.ecdict.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenia.ecdict.data.WordBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HoneyUtil {
	public static String POLICE_WORD = "word";
	public static String POLICE_HISTORY = "history";

	/**
	 * 
	 * 功能描述: 1. 用于添加生词本到本地缓存的方法
	 * 
	 * @param context
	 * @param word
	 */
	public static void addMyWord(Context context, String word) {

		SharedPreferences spf = context.getSharedPreferences(POLICE_WORD, 0);
		long now = System.currentTimeMillis();

		// Dividing the milliseconds by 1000 gives seconds, which getCorrectDate later parses as an
		// int.
		spf.edit().putString(word, String.valueOf(now / 1000))
				.commit();
	}

	/**
	 * 
	 * 功能描述: 1. 用于添加查词历史到本地缓存的方法
	 * 
	 * @param context
	 * @param word
	 */
	public static void addHistory(Context context, String word) {

		SharedPreferences data = context.getSharedPreferences(POLICE_HISTORY, 0);
		long now = System.currentTimeMillis();
		data.edit().putString(word, String.valueOf(now / 1000))
				.commit();
	}
	
	public static void removeMyWord(Context context,String id){
		SharedPreferences.Editor data = context.getSharedPreferences(POLICE_WORD, 0).edit();
		data.remove(id).commit();
	}
	
	public static void removeHistory(Context context,String id){
		SharedPreferences.Editor data = context.getSharedPreferences(POLICE_HISTORY, 0).edit();
		data.remove(id).commit();
	}
	/**
	 * 
	 * 功能描述: 1. 分割数据
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static List<WordBean> getDataAndSprilt(Context context, String key) {

		SharedPreferences data = context.getSharedPreferences(key, 0);
		List<WordBean> list = new ArrayList<WordBean>();
		String[] strArr;
		Map<String, ?> maps = data.getAll();
		for (String word : maps.keySet()) {
			// Each value is cast to String, so a non-String value in the file throws
			// ClassCastException. Only the text before the first "_%#_" is used as the timestamp.
			// The list follows the order of getAll, which is not sorted.
			String obj = (String) maps.get(word);
			strArr = obj.split("_%#_");
			list.add(new WordBean(false, getCorrectDate(strArr[0]), word));
		}
		return list;
	}
	public static String getCorrectDate(String str) {
		int now = Integer.parseInt(str);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The casts widen to long before multiplying: 1,600,000,000 seconds times 1000 overflows
		// int, but as long it gives the correct millisecond date.
		return sdf.format(new Date((long) now * (long) 1000));
	}
}
