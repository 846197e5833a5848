/*
 * Serializable holder for an id plus paired English and Chinese text in epEn and epZh; getters and
 * setters store and return values unchanged, and every field starts null.
 */
package com.ixtenia.ecdict.data;

import java.io.Serializable;

public class TravelBean3 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String epEn;
    private String epZh;


    public String getEpEn() {
        return epEn;
    }

    public void setEpEn(String epEn) {
        this.epEn = epEn;
    }

    public String getEpZh() {
        return epZh;
    }

    public void setEpZh(String epZh) {
        this.epZh = epZh;
    }
}
