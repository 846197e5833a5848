package com.simple.widget.smartext;

/**
 * One word's short explanation: the word, British (phUk) and American (phUS) phonetics, the
 * extra forms (adon) and the meanings (detail).
 */
public class NetWordBean {
    private String word;
    private String phUk;
    private String phUS;
    private String adon;
    private String detail;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPhUk() {
        return phUk;
    }

    public void setPhUk(String phUk) {
        this.phUk = phUk;
    }

    public String getPhUS() {
        return phUS;
    }

    public void setPhUS(String phUS) {
        this.phUS = phUS;
    }

    public String getAdon() {
        return adon;
    }

    public void setAdon(String adon) {
        this.adon = adon;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
