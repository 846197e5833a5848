/*
 * Plain data holder for one sentence: its position span, score, length and Word details.
 */
package com.youdao.localtransengine;

import java.util.ArrayList;

public class Sentence {
    public int beg_pos;
    public int end_pos;
    public int index;//句子编号
    public int time_len;
    public float total_score;
    public int word_count;//单词个数
    public String content;
    public ArrayList<Word> words;    //详细信息
}
