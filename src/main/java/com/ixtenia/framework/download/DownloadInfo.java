/*
 * Holds the settings for one download: source URL, target path, unzip directory, resource type,
 * and the resume, temp-file and delete-zip flags. DownloadTask reads these to build its request
 * and to decide how the result is reported.
 */
package com.ixtenia.framework.download;

public class DownloadInfo {
    
    private String title;

	/**
	 * Defaults to empty so that getUrl on a new instance returns an empty string rather than
	 * throwing on trim.
	 */
	private String url = "";


	private String path;
	
	private String unZipath;
	/**
	 * DownloadTask unzips only for 1 with an accepted unzip path; 0, 2 and other values end with
	 * onFinish.
	 */
	private int resType = 0;

	/**
	 * When true, DownloadTask resumes a partial file with a Range header; when false, an existing
	 * file over 1000 bytes is reported finished without a request.
	 */
	private boolean autoResume;
	
    //是否使用临时文件
    private boolean useTemp = true;
    //zip解压完毕后是否删除原文件
    private boolean delZip = true;
    
    private String userAgent;

	public DownloadInfo() {
	}

	/**
	 * delZip and userAgent are not parameters, so they keep their defaults (true and null) until
	 * they are set.
	 */
	public DownloadInfo(String title, String url, String path,String unZipPath,
			int resType, boolean autoResume,boolean useTemp) {
		this.title = title;
		this.url = url;
		this.path = path;
		this.unZipath = unZipPath;
		this.resType = resType;
		this.autoResume = autoResume;
        this.useTemp = useTemp;
	}
	
	public boolean isDelZip() {
        return delZip;
    }


    public void setDelZip(boolean delZip) {
        this.delZip = delZip;
    }


    public boolean isUseTemp() {
        return useTemp;
    }


    public void setUseTemp(boolean useTemp) {
        this.useTemp = useTemp;
    }


    public String getUserAgent() {
        return userAgent;
    }


    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }


    public String getUnZipath() {
        return unZipath;
    }


    public void setUnZipath(String unZipath) {
        this.unZipath = unZipath;
    }


    public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Edge spaces are trimmed before inner spaces are replaced: " a b " gives
	 * "a%20b".
	 */
	public String getUrl() {
		return url.trim().replace(" ","%20");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

}
