package com.ixtenia.ecdict.data;

import java.io.Serializable;

/**
 * One file for UpdateManager.startDownload: where to fetch it (url), the file name to store it
 * under (storeName), its expected size in bytes, and the name and description to show.
 */
public class DownloadBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String desc;
    private long size;
    private String storeName;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
