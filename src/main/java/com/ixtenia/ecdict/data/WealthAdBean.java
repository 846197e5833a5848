/*
 * Ad or promotion record kept through the Bmob backend by extending BmobObject: title, image path,
 * link url, entry counters and integer flags for display, ordering, type and download. Fields are
 * boxed types, so unset values stay null in the stored object, while the accessors take and return
 * primitives.
 */
package com.ixtenia.ecdict.data;

import cn.bmob.v3.BmobObject;

public class WealthAdBean extends BmobObject {

    private static final long serialVersionUID = 1L;
    private String title;
    private String imagePath;
    /**
     * Only enterNum has a default (0); every other boxed field starts null, and its primitive
     * getter unboxes it, so getDownload, isFromAd, getNeedFull and the like must be called only
     * after the matching setter, or they throw NullPointerException.
     */
    private Integer enterNum = 0;
    private String id;
    private Integer direct;
    private Integer adType;
    private Integer onshow;
    private Integer download;

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public boolean isFromAd() {
        return fromAd;
    }

    public void setFromAd(boolean fromAd) {
        this.fromAd = fromAd;
    }

    /**
     * Declared below its accessors; isFromAd unboxes this Boolean.
     */
    private Boolean fromAd;

    public int getNeedFull() {
        return needFull;
    }

    public void setNeedFull(int needFull) {
        this.needFull = needFull;
    }

    private Integer needFull;

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    private Integer showOrder;// 排序
    private Long enterTotal;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getEnterNum() {
        return enterNum;
    }

    public void setEnterNum(int enterNum) {
        this.enterNum = enterNum;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getOnshow() {
        return onshow;
    }

    public void setOnshow(int onshow) {
        this.onshow = onshow;
    }

    public long getEnterTotal() {
        return enterTotal;
    }

    /**
     * Stores the value boxed as Long, so getEnterTotal succeeds after this setter has run.
     */
    public void setEnterTotal(long entertotal) {
        this.enterTotal = entertotal;
    }
}
