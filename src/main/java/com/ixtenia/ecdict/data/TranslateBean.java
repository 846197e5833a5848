package com.ixtenia.ecdict.data;

/**
 * One translation: source text, translated text, the direction label shown with it (desc), and,
 * for a single word, its British/American phonetics and their audio addresses. id is the row id
 * in the tranbook table.
 */
public class TranslateBean {
    private int id;
    private String src;
    private String dst;
    private String desc;
    private String uk;
    private String us;
    private String uk_mp3;
    private String us_mp3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUk() {
        return uk;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public void setUk_mp3(String uk_mp3) {
        this.uk_mp3 = uk_mp3;
    }

    public void setUs_mp3(String us_mp3) {
        this.us_mp3 = us_mp3;
    }
}
