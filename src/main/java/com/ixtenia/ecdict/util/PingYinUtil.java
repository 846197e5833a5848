/*
 * Turns Chinese text into pinyin strings with pinyin4j, without tones, taking the first listed
 * reading of any character that has several. getPingYin gives a full lowercase spelling, or only
 * the first letter when the text starts with a Latin letter. converterToFirstSpell gives uppercase
 * initials. Both return "@" for null.
 */
package com.ixtenia.ecdict.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {

    // 获取拼音：首字符为字母时只取小写首字母，否则把汉字转为拼音
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		
		char[] input = null;

		if (inputString == null)
			return "@";
		else
			input = inputString.trim().toCharArray();

		String output = "";
		
		if (input != null && input.length > 0) {
			// Only ASCII letters take this branch, and the rest of the string is then ignored, so
			// "Apple pie" gives "a".
			if ((input[0] >= 'a' && input[0] <= 'z')
					|| (input[0] >= 'A' && input[0] <= 'Z'))
				{
					output = String.valueOf(input[0]).toLowerCase();
				
			}else{

            
			try {
				for (int i = 0; i < input.length; i++) {
					// Characters in U+4E00–U+9FA5 become lowercase pinyin with ü written as v, so
					// "中a" gives "zhonga". All other characters are copied unchanged.
					if (Character.toString(input[i]).matches(
							"[\\u4E00-\\u9FA5]+")) {
						String[] temp = PinyinHelper
								.toHanyuPinyinStringArray(input[i], format);
						output =output+ temp[0];
					} else
						output =output+Character.toString(input[i]);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error ends the loop, and the pinyin built up to that point is returned.
				e.printStackTrace();
			}
			
			}
		}

		return output;
	}
	
	public static String converterToFirstSpell(String chines){
 		if(chines==null)return "@";
        String py="";	
        char[] nameChar=chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat=new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for(int i=0;i<nameChar.length;i++)
        {
            // Every character above code 128 is looked up. If pinyin4j gives no reading, the
            // character itself is kept. The input is not trimmed, so "中国x" becomes "ZGx".
            if(nameChar[i]>128)
            {
                try {
					String[] pys=PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					py=py+(pys!=null&&pys.length>0?pys[0].charAt(0):nameChar[i]);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					
					e.printStackTrace();
				}
            }
            else
            {
                py=py+nameChar[i];
            }
        }
        return py; 
    }



 }
