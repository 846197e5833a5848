package com.ixtenia.ecdict.data;

/**
 * One example sentence: English, Chinese, and the word it was found for.
 */
public class SentenceBean {
    private String english;
    private String chinese;
    private String word;

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
