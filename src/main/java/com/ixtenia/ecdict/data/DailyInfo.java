/*
 * Plain data holder for one news list item, filled through setters and read through getters.
 * resType and see have setters but no getters here. adeBean has a getter but no setter in this
 * class.
 */
package com.ixtenia.ecdict.data;

import java.io.Serializable;

/**
 * One news item of the list. Passed whole to NewsContent2 in an Intent extra, so it is
 * Serializable. Type 2 marks an ad row, whose ad is adeBean.
 */
public class DailyInfo implements Serializable {
    /**
     * A fixed id keeps the stream class id from changing when fields are edited. Otherwise
     * serialized copies would fail to read back.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private int type;
    private String thumb;
    private String description;
    private String contentid;
    private String published;
    private String url;
    /**
     * Write-only in this class: set, never read here.
     */
    private int resType;
    private int see;
    /**
     * A count kept as text, not a number.
     */
    private String wordCount;
    /**
     * Must itself be Serializable, or writing a DailyInfo that holds an ad fails.
     */
    private WealthAdBean adeBean;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setSee(int see) {
        this.see = see;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public WealthAdBean getAdeBean() {
        return adeBean;
    }
}
