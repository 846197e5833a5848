/*
 * Data holder for one daily sentence. Title, content, note, translation, picture and the big
 * picture have getters. id, dayFlag, tts and ttsSize can only be set here.
 */
package com.ixtenia.ecdict.data;

import java.io.Serializable;

/**
 * One daily sentence. Passed whole in Intent extras and Bundles, so it is Serializable.
 * The big picture is written with setPicBig and read with getPicBigEx: both use picBig.
 */
public class DailyWord implements Serializable {
    /**
     * A fixed id keeps copies written into Intents and Bundles readable after the class changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Write-only: no getter for the id exists here.
     */
    private int id;
    private String title;
    private String content;
    private String note;
    private String translation;
    private String picture;
    private String picBig;
    private String dayFlag;
    /**
     * The tts address and its size are both kept as text. Neither can be read back through this
     * class.
     */
    private String tts;
    private String ttsSize;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicBigEx() {
        return picBig;
    }

    public void setPicBig(String picBig) {
        this.picBig = picBig;
    }

    public void setDayFlag(String dayFlag) {
        this.dayFlag = dayFlag;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setTtsSize(String ttsSize) {
        this.ttsSize = ttsSize;
    }
}
