/*
 * Plain data holder for one word of a result: content, symbol, indexes, position span, score and
 * Syll details.
 */
package com.youdao.localtransengine;

import java.util.ArrayList;

public class Word {
    public String content;//内容
    public String symbol;
    public int index;//词在句子中的编号
    public int global_index;//词在全文中的编号
    public int beg_pos;
    public int end_pos;
    public int dp_message;
    public int time_len;
    public float total_score;
    public ArrayList<Syll> sylls;    //详细信息
}
