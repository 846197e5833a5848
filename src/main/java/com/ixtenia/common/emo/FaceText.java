/*
 * Pairs an emoticon code with the name of its drawable; the one-argument constructor leaves
 * imgName null.
 */
package com.ixtenia.common.emo;

public class FaceText {
    public String text;
    public String imgName;

    public FaceText(String text) {
        this.text = text;
    }

    public FaceText(String text, String name) {
        this.text = text;
        this.imgName = name;
    }
}
