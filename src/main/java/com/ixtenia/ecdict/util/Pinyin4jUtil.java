package com.ixtenia.ecdict.util;

/**
 * Pinyin of Chinese text (pinyin4j), as PingYinUtil builds it.
 */
public class Pinyin4jUtil {

    public static String getPinYin(String text) {
        return PingYinUtil.getPingYin(text);
    }
}
