/*
 * Holder for a top-banner entry. Each of its seven fields has a setter and none has a getter in
 * this class. Only setters fill it, and it offers no way to read its values.
 */
package com.ixtenia.ecdict.data;

/**
 * One top-banner entry as DataAccess.parseTopData reads it.
 */
public class HeadInfo {
    private String title;
    private String pic;
    private String param;
    private String tar;
    private int type;
    private String desc;
    private String tag;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setTar(String tar) {
        this.tar = tar;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
