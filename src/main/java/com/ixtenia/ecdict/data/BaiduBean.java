package com.ixtenia.ecdict.data;

/**
 * A resolved download link: the direct download address and the file's size (as text), with the
 * other values the resolver answers.
 */
public class BaiduBean {
    private String download;
    private String error;
    private String size;
    private String name;
    private String url;
    private String md5;

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
