package com.youdao.localtransengine;

import java.util.ArrayList;

/**
 * The speech evaluator's result as XmlResultParser reads it: the category and language of the
 * test, the overall values of the read text, and its sentences.
 */
public class Result {
    public String category;//评测种类 read_sentence, read_word ...
    public String language;//cn 或 en
    public String content;
    public int time_len;
    public float total_score;
    public String except_info;
    public boolean is_rejected;//是否乱读
    public ArrayList<Sentence> sentences = new ArrayList<>();    //详细信息
}
