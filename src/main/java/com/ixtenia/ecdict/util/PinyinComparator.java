package com.ixtenia.ecdict.util;

import java.util.Comparator;

/**
 * Orders strings by their getPingYin result, with null treated as "#". Strings that start with the
 * same Latin letter compare equal.
 */
public class PinyinComparator implements Comparator<Object> {
	@Override
	public int compare(Object obj1 , Object obj2) {
			if (obj1 ==null)obj1 = "#";
		   if (obj2==null)obj2 = "#";
			String first = PingYinUtil.getPingYin( (String) obj1);
			String second = PingYinUtil.getPingYin( (String) obj2);
			// 按拼音排序
			return first.compareTo(second);
	}

}
