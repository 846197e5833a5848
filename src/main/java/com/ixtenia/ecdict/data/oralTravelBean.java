/*
 * Bmob-stored record for a downloadable oral lesson pack: titles, language id, download count,
 * update time, a cover picture and a zip archive. Picture and zip each come either from a plain
 * URL string (picUrl2, zipUrl2) or from a BmobFile, and the getters resolve them to one URL
 * string, the plain string taking precedence.
 */
package com.ixtenia.ecdict.data;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.util.CommonUtil;

public class oralTravelBean extends BmobObject {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String title;
    private String titleEn;
    private Integer langId;
    private Integer download;
    private BmobFile picUrl;

    private String picUrl2;
    private BmobFile zipUrl;//从bmob上取的zip地址


    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    private Long updateTime;//更新时间

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        // Returns "oral" when CommonUtil.checkEmpty rejects the stored title.
        return CommonUtil.checkEmpty(title) ? title : "oral";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public Integer getLangId() {
        // A null langId reads as 1.
        return langId != null ? langId : 1;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    public Integer getDownload() {
        return download;
    }

    public void setDownload(Integer download) {
        this.download = download;
    }

    public String getPicUrl() {
        // picUrl2 wins when accepted; otherwise the BmobFile's URL is resolved with the
        // application instance, and with neither the result is "", never null.
        if (CommonUtil.checkEmpty(picUrl2)) {
            return picUrl2;
        } else {
            return picUrl != null ? picUrl.getFileUrl(EnglishDictApp.getInstance()) : "";

        }
    }

    public void setPicUrl(BmobFile picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Same precedence as getPicUrl: zipUrl2, then the BmobFile's URL, then "".
     */
    public String getZipUrl() {
        if (CommonUtil.checkEmpty(zipUrl2)) {
            return zipUrl2;
        } else
            return zipUrl != null ? zipUrl.getFileUrl(EnglishDictApp.getInstance()) : "";
    }

    public void setZipUrl(BmobFile zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setPicUrl2(String picUrl2) {
        this.picUrl2 = picUrl2;
    }

    public void setZipUrl2(String zipUrl2) {
        this.zipUrl2 = zipUrl2;
    }

    /**
     * Has only a setter; it is read inside getZipUrl.
     */
    private String zipUrl2;


}
