/*
 * Word-list entry carrying an English word, an optional Chinese gloss, a checked flag and a date
 * string, and computing the key used to sort or group entries either by date or by initial letter.
 */
package com.ixtenia.ecdict.data;

import com.ixtenia.ecdict.util.CommonUtil;

import java.util.Locale;

public class WordBean {
    private String word;
    private String wordZh;
    private boolean is_Checked;
    private String dateTime;


    /**
     * The third argument becomes the word; wordZh stays null until setWordZh.
     */
    public WordBean(boolean is_Checked, String dateTime, String element) {
        super();
        this.is_Checked = is_Checked;
        this.dateTime = dateTime;
        this.word = element;
    }


    public String getWord() {
        return word;
    }


    public void setWord(String word) {
        this.word = word;
    }

    public String getWordZh() {
        return wordZh;
    }

    public void setWordZh(String wordZh) {
        this.wordZh = wordZh;
    }

    public boolean isIs_Checked() {
        return is_Checked;
    }


    public void setIs_Checked(boolean is_Checked) {
        this.is_Checked = is_Checked;
    }


    public String getDateTime() {
        return dateTime;
    }


    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    /**
     * Model 1 keys by the date string, with a fixed fallback date when CommonUtil.checkEmpty
     * rejects it; any other model keys by the word's first letter after trimming and removing
     * spaces, uppercased in the default locale, e.g. " new york" gives "N". The literal text
     * "null" maps to "N", and any other rejected word maps to "#".
     */
    public String getSortKey(int sortModel) {
        String sortKey = "";
        if (sortModel == 1) {
            if (CommonUtil.checkEmpty(dateTime))
                return dateTime;
            else
                return "2015-02-15";
        } else {
            if (CommonUtil.checkEmpty(word))
                sortKey = word.trim().replace(" ", "").substring(0, 1).toUpperCase(Locale.getDefault());
            else if (word != null && word.equals("null"))
                sortKey = "N";
            else
                sortKey = "#";
        }

        return sortKey;
    }
}
