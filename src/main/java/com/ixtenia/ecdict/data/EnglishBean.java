package com.ixtenia.ecdict.data;

/**
 * One dictionary entry: the word and its explanation (HTML from the description column).
 */
public class EnglishBean {
    private String word;
    private String explain;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
