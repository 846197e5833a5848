/*
 * Starts downloads on new threads. Every startDownload overload fills in defaults and calls
 * download. download builds a DownloadInfo, stops all tasks this instance started earlier, records
 * the info, and launches a DownloadTask on a fresh Thread. The class also holds the throttle and
 * timeout constants read by DownloadTaskS.
 */
package com.ixtenia.framework.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Title: 基于HttpURLConnection实现的简单下载工具
 * </p>
 * <p>
 * Description:加载支持断点续传
 * </p>
 */
public class HttpUtils {

	/**
	 * Tasks started by this instance that stopAllDownload has not yet stopped and removed.
	 */
	private final List<DownloadTask> downloadTask = new ArrayList<DownloadTask>();
	/**
	 * Every DownloadInfo started so far; an entry equal to a new info is replaced at the same
	 * index rather than appended.
	 */
	private final List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();

	/**
	 * Shared defaults: no file name, no unzip path, resource type 0, empty user agent, temp file
	 * on and archive deletion on.
	 */
	public DownloadTask startDownload(String url, String filePath,
			boolean autoResume, SimpleDListener listener) {
		return download("", url, filePath, "", 0, autoResume, "", true, true,
				listener);
	}

	public DownloadTask startDownload(String url, String filePath,
			boolean autoResume, boolean temp, SimpleDListener listener) {
		return download("", url, filePath, "", 0, autoResume, "", temp, true,
				listener);
	}

	public DownloadTask startDownload(String url, String filePath,
			int resourceType, boolean autoResume, SimpleDListener listener) {
		return download("", url, filePath, "", resourceType, autoResume, "",
				true, true, listener);
	}

	/**
	 * 文件下载方法
	 * 
	 * @param filePath
	 *            待下载文件的本地全路径(含文件名称)
	 * @param url
	 *            待下载文件的地址
	 * @param autoResume
	 *            是否启用断点续传
	 * @param fileName
	 *            文件名称
	 */

	public DownloadTask startDownload(String fileName, String url,
			String filePath, boolean autoResume, SimpleDListener listener) {
		return download(fileName, url, filePath, "", 0, autoResume, "", true,
				true, listener);
	}
	
	public DownloadTask startDownload(String fileName, String url,
			String filePath, int resourceType, boolean autoResume, SimpleDListener listener) {
		return download(fileName, url, filePath, "", resourceType, autoResume, "", true,
				true, listener);
	}

	/**
	 * Supplying an unzip path forces resource type 1, which makes the task extract the archive
	 * after downloading.
	 */
	public DownloadTask startDownload(String fileName, String url,
			String filePath, String unZipPath, boolean autoResume,
			SimpleDListener listener) {
		return download(fileName, url, filePath, unZipPath, 1, autoResume, "",
				true, true, listener);
	}

	public DownloadTask startDownload(String fileName, String url,
			String filePath, String unZipPath, int resourceType,
			boolean autoResume, SimpleDListener listener) {
		return download(fileName, url, filePath, unZipPath, resourceType,
				autoResume, "", true, true, listener);
	}

	/**
	 * The delete flag is stored with setDelZip.
	 */
	public DownloadTask startDownload(String fileName, String url,
			String filePath, String unZipPath, int resourceType,
			boolean autoResume, boolean delete, SimpleDListener listener) {
		return download(fileName, url, filePath, unZipPath, resourceType,
				autoResume, "", true, delete, listener);
	}

	public DownloadTask startDownload(String fileName, String url,
			String filePath, String unZipPath, int resourceType, String ua,
			boolean autoResume, SimpleDListener listener) {
		return download(fileName, url, filePath, unZipPath, resourceType,
				autoResume, ua, true, true, listener);
	}

	private DownloadTask download(String fileName, String url, String filePath,
			String unZipPath, int resourceType, boolean autoResume, String ua,
			boolean useTemp, boolean delzip, SimpleDListener listener) {
		boolean resume = ((url == null
				|| !url.toString().contains("https://"))
				&& autoResume);
		DownloadInfo info = new DownloadInfo(fileName, url, filePath,
				unZipPath, resourceType, resume, useTemp);
		info.setUserAgent(ua);
		info.setDelZip(delzip);
		// Stopping first means each new download cancels every earlier one started from this
		// instance.
		stopAllDownload();
		if (downloadList.contains(info)) {
			int index = downloadList.indexOf(info);
			downloadList.remove(info);
			downloadList.add(index, info);
		} else {
			downloadList.add(info);
		}

		DownloadTask task = new DownloadTask(info, listener);
		// The thread is not kept; the task is stored so stopAllDownload can cancel it.
		new Thread(task).start();
		downloadTask.add(task);
		return task;
	}

	public void stopAllDownload() {
		try {
			if (downloadTask != null && downloadTask.size() >= 1) {
				Iterator<DownloadTask> it = downloadTask.iterator();
				while (it.hasNext()) {
					DownloadTask task = it.next();
					// stopThread(true) makes the task's copy loop end after its current chunk.
					task.stopThread(true);
					downloadTask.remove(task);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * MIN_RATE is the minimum gap in milliseconds between throttled progress callbacks; the
	 * timeouts are also in milliseconds.
	 */
	public static final int MIN_RATE = 500;
	public static final int DEFAULT_CONNECT_TIMEOUT = 5 * 1000;
	public static final int DEFAULT_READ_TIMEOUT = 20 * 1000;
}
