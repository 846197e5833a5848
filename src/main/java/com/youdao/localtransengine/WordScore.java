package com.youdao.localtransengine;

import java.io.Serializable;

/**
 * One evaluated word and the evaluator's score for it (the total_score of its word element).
 */
public class WordScore implements Serializable {
    private static final long serialVersionUID = 1L;
    private String word;
    private float score;

    public WordScore(String word, float score) {
        this.word = word;
        this.score = score;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
