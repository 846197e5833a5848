/*
 * One syllable of a word, filled by XmlResultParser from syll elements.
 */
package com.youdao.localtransengine;

public class Syll {
    public String content;//内容
    public String symbol;//拼音或音标
    public int beg_pos;
    public int end_pos;
    public int dp_message;
    public int time_len;
}
