/*
 * Downloads one HTTP or HTTPS resource on a worker thread and reports each phase to a
 * SimpleDListener. The body is written to the target path, or to a ".tmp" sibling that is renamed
 * on completion. run() builds the GET request and adds a Range header when a partial file exists,
 * then passes the response to handleEntity. handleEntity streams the body to disk while
 * updateProgress throttles progress callbacks and returns the cancel flag. For resource type 1
 * with an unzip path, the finished archive is extracted natively, with unzipFile1 as fallback, and
 * then deleted.
 */
package com.ixtenia.framework.download;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.simple.widget.media.ZipNativeUtils;
import com.ixtenia.framework.CommonUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DownloadTaskS implements Runnable {

	/**
	 * Supplies the URL, target path, temp and resume flags, resource type, user agent and unzip
	 * path read throughout run and handleEntity.
	 */
	private DownloadInfo info;

	private SimpleDListener listener;

	/**
	 * Written by stopThread from another thread and read inside the copy loop, hence volatile; run
	 * sets it to true in its finally block, so it is true once run returns.
	 */
	private volatile boolean cancel = false;

	/**
	 * Starts at 0, so the first throttle check in updateProgress always passes and the first chunk
	 * is reported.
	 */
	private volatile long lastUpdateTime;

	/**
	 * Baselines for speed(); because both start at 0, the first computed rate divides by the
	 * seconds since the epoch and comes out near zero.
	 */
	private long lastRefreshUiTime = 0;
	private long lastWriteBytes = 0;

	/** 控制UI刷新, true:每一个包都刷新UI */
	private boolean forceUpdateUI = false;

	/**
	 * Characters Uri.encode leaves as they are; '%' is among them, so escapes already in the URL
	 * are kept.
	 */
	protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	public DownloadTaskS(DownloadInfo info, SimpleDListener listener) {
		this.info = info;
		this.listener = listener;
	}

	/**
	 * Passing true makes the copy loop stop after its current chunk and handleEntity return null;
	 * run then reports no error because it checks cancel.
	 */
	public void stopThread(boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			if (!CommonUtil.checkEmpty(info.getUrl(), 5)) {
				listener.onError(new Exception("url is null!"), 0, "");
				return;
			}
			// Called before any URL parsing or network work.
			listener.onPrepare();
			// URL的中文符号等特殊符号转码
			String encode = Uri.encode(info.getUrl(), ALLOWED_URI_CHARS);

			// Escapes the first percent of a doubled pair, e.g. "50%%off" becomes "50%25%off".
			if (encode.contains("%%")) {
				encode = encode.replace("%%", "%25%");
			}
			URL downUrl = new URL(encode);
			// Only http and https are accepted; anything else is reported with code 1 and the
			// unencoded URL.
			if (!downUrl.toString().startsWith("http:")
					&& !downUrl.toString().startsWith("https:")) {
				listener.onError(new Throwable("error urls"), 1, info.getUrl());
				return;
			}

			if (downUrl.getProtocol().toLowerCase().equals("https")) {
				conn = (HttpsURLConnection) downUrl
						.openConnection(Proxy.NO_PROXY);
			} else {
				conn = (HttpURLConnection) downUrl
						.openConnection(Proxy.NO_PROXY);
			}
			// If setRequestMethod throws ProtocolException, the protected "method" field is
			// written by reflection instead; if that also fails, the original exception goes to
			// the outer handlers.
			try {
				conn.setRequestMethod("GET");
			} catch (ProtocolException e) {
				// Some android version does not support to set other method
				try {
					Field f = HttpURLConnection.class
							.getDeclaredField("method");
					f.setAccessible(true);
					f.set(conn, "GET");
				} catch (Throwable ignored) {
					throw e;
				}
			}
			// Uses the info's user agent when CommonUtil.checkEmpty accepts it, otherwise a
			// generic Mozilla/5.0 value.
			if (CommonUtil.checkEmpty(info.getUserAgent())) {
				conn.setRequestProperty("User-agent", info.getUserAgent());
			} else {
				conn.setRequestProperty("User-Agent", "Mozilla/5.0");
			}

			// Timeouts come from HttpUtils: 5000 ms to connect and 20000 ms between reads.
			conn.setInstanceFollowRedirects(true);
			conn.setReadTimeout(HttpUtils.DEFAULT_READ_TIMEOUT);
			conn.setConnectTimeout(HttpUtils.DEFAULT_CONNECT_TIMEOUT);

			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "Accept:*/*");

			// Below KitKat the server is asked to close the connection after this response instead
			// of keeping it alive.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				conn.setRequestProperty("Connection", "close");
			}

			// Bytes already on disk in the file handleEntity will append to; e.g. a 1048576-byte
			// temp file produces the header "bytes=1048576-".
			long completeSize = 0L;
			try {
				if (info.isAutoResume()) {
					File temp;
					if (info.isUseTemp()) {
						temp = new File(info.getPath() + ".tmp");
					} else {
						temp = new File(info.getPath());
					}
					if (temp.exists() && temp.isFile()) {
						completeSize = temp.length();
					}
					if (completeSize > 0) {
						conn.setRequestProperty("RANGE", "bytes="
								+ completeSize + "-");
					}
				}
			} catch (Exception e1) {
				// A failure while checking the partial file only drops the Range header; the
				// request still goes out.
				e1.printStackTrace();
			}
			int responseCode = conn.getResponseCode();
			// Every status below 300 counts as success, but appending happens only on 206; a 200
			// reply to a Range request rewrites the file from the start.
			if ((responseCode < 300)) {
				boolean resume = info.isAutoResume()
						&& responseCode == HttpURLConnection.HTTP_PARTIAL;
				File file = handleEntity(conn, info.getPath(), resume);
				if (file != null) {
					// Only type 1 does extra work; every other type just calls onFinish with the
					// downloaded file.
					switch (info.getResType()) {
					case 0:
						listener.onFinish(file);
						break;
					case 1:
						// Type 1 without an unzip path finishes like a plain download.
						if (!CommonUtil.checkEmpty(info.getUnZipath())) {
							listener.onFinish(file);
							break;
						}
						// onSuccess marks the completed download before extraction, while onFinish
						// comes only after extraction succeeds.
						listener.onSuccess(file);
						boolean unzipFlag = false;
						try {
							int z = 0;
							// A nonzero result from the native unzip counts as failure and
							// triggers unzipFile1 below.
							z = ZipNativeUtils.unzip1(info.getPath(),
									info.getUnZipath());
							if (z != 0) {
								unzipFlag = true;
							}
						} catch (Throwable e) {
							String text = e.getMessage();
							// An ENOSPC message (device full) is reported with code 188 and ends
							// the task without trying the fallback.
							if (text != null && text.contains("ENOSPC")) {
								listener.onError(e, 188, info.getUrl());
								return;
							}
							unzipFlag = true;
						}
						// unzipFlag means failure, while unzipFile1 returns success, hence the
						// negation; afterwards true means both attempts failed.
						if (unzipFlag) {
							unzipFlag = !unzipFile1(info.getPath(),
									info.getUnZipath());
						}
						if (!unzipFlag) {
							listener.onFinish(file);
							ZipUtils.deleteOneFile(info.getPath());
						}
						break;
					case 2:
						listener.onFinish(file);
						break;
					default:
						listener.onFinish(file);
						break;
					}
				} else {
					// handleEntity returned null; without a cancel this is reported as code 416
					// "filecheck", and a cancelled task reports nothing.
					if (!cancel) {
						listener.onError(new Exception("filecheck"), 416, "");
					}
				}
			} else if (responseCode == 301 || responseCode == 302) {
				// 301 and 302 responses that were not followed automatically end up here.
				listener.onError(new Exception(responseCode + "--undirect"),
						responseCode, "undirect--" + info.getUrl());
			} else if (responseCode == 416) {
				// 416 means the requested range starts at or past the end of the remote file, e.g.
				// the partial file was already complete.
				listener.onError(
						new Exception(responseCode + "--range error"),
						responseCode, "range error--" + info.getUrl());
			} else {
				listener.onError(
						new Exception(responseCode + "--unknow--"
								+ info.getUrl()), responseCode,
						"unknow--" + info.getUrl());
			}
		} catch (SocketTimeoutException e) {
			// Timeouts, FileNotFoundException (thrown by HttpURLConnection for error statuses when
			// the body is read) and security errors all report code 1.
			listener.onError(e, 1, info.getUrl());
		} catch (FileNotFoundException e) {
			listener.onError(e, 1, info.getUrl());
		} catch (SecurityException e) {
			listener.onError(e, 1, info.getUrl());
		} catch (Throwable e) {
			// The response code is taken from the connection if it can still give one; if asking
			// for it throws IOException, code 0 is reported.
			cancel = true;
			e.printStackTrace();
			try {
				int response_code = 0;
				if (conn != null) {
					response_code = conn.getResponseCode();
					listener.onError(e, response_code, info.getUrl());
				} else {
					listener.onError(e, 1, info.getUrl());
				}
			} catch (IOException e1) {
				listener.onError(e, 0, info.getUrl());
			}
		} finally {
			// Runs on every exit path, so the connection is disconnected and cancel is true
			// whether the download succeeded or not.
			cancel = true;
			stopConnect(conn);
		}
	}

	/**
	 * Returns the finished file, or null when arguments are missing, the task was cancelled, or
	 * the file is empty or shorter than the expected length; synchronized on this so two calls on
	 * one task cannot interleave writes.
	 */
	public File handleEntity(HttpURLConnection conn, String filePath,
			boolean isResume) throws IOException {
		synchronized (this) {
			if (conn == null || TextUtils.isEmpty(filePath))
				return null;
			// The final file name, used in onStart and as the rename target; an empty name makes
			// the method return null.
			String name = "";
			try {
				name = new File(filePath).getName();
			} catch (Throwable e) {
			}
			String filePaths = filePath;
			if (info.isUseTemp()) {
				filePaths += ".tmp";
			}
			File file = new File(filePaths);
			long current = 0;
			// A directory occupying the target path is removed recursively so a file can be
			// created there.
			if (file.isDirectory()) {
				deleteFileOrDir(file);
			}

			FileOutputStream fos = null;
			InputStream stream = null;
			long total;
			try {
				// Creation errors are only printed here; the stream opening below tries again.
				try {
					File parentFile = file.getParentFile();
					if (!file.exists()) {
						parentFile.mkdirs();
						file.createNewFile();
					}
				} catch (Throwable e) {
					// 文件名非法时，文件创建可能抛出异常
					e.printStackTrace();
				}
				try {
					if (isResume) {
						// current starts at the existing length so progress and total cover the
						// whole file, e.g. 400 bytes on disk plus Content-Length 600 gives total
						// 1000.
						current = file.length();
						fos = new FileOutputStream(filePaths, true);
					} else {
						fos = new FileOutputStream(filePaths);
					}
				} catch (Throwable e) {
					file.createNewFile();
					fos = new FileOutputStream(filePaths, isResume);
				}
				total = conn.getContentLength();
				// -1 means the length is unknown and is kept as -1, which skips the size check
				// further down.
				if (total != -1) {
					total += current;
				}
				stream = conn.getInputStream();

				listener.onStart(name, conn.getURL().getPath(), total);

				// Zero-length reads write nothing but still check progress and cancel.
				byte[] buffer = new byte[2048];
				int length = -1;
				while ((length = stream.read(buffer)) != -1) {
					// 如果为-1,则表明下载结束
					if (length != 0) {
						fos.write(buffer, 0, length);
						current += length;
					}
					// 如果返回为true表明下载已经停止，此时需要先将文件写入完成
					if (updateProgress(current, total)) {
						fos.flush();
						break;
					}
				}
				fos.flush();
				// This last report bypasses the throttle, so the listener always sees the final
				// byte count.
				listener.onProgress(current, total);
			} finally {
				try {
					// fos is null if no stream could be opened; the resulting exception is
					// swallowed here.
					fos.flush();
				} catch (Exception e) {
				}
				closeQuietly(stream);
				closeQuietly(fos);
				stopConnect(conn);
			}

			if (!cancel && file.exists() && file.length() > 0
					&& !TextUtils.isEmpty(name)) {
				// Without a temp file, the target itself is returned even if it is shorter than
				// the announced length.
				if (!info.isUseTemp()) {
					return file;
				}
				File newFile = new File(file.getParent(), name);
				// A short temp file is left in place and null is returned, so a later resumed run
				// can append to it.
				if (total != -1 && file.length() < total) {
					return null;
				}
				// Any file already at the final name is deleted first; if the rename still fails,
				// the .tmp file is returned.
				if (newFile.exists()) {
					newFile.delete();
				}
				if (file.renameTo(newFile)) {
					return newFile;
				}
				return file;
			}

			return null;
		}
	}

	/**
	 * With forceUpdateUI, every chunk is reported and a non-positive total becomes 1; otherwise at
	 * most one report per MIN_RATE (500 ms), with speed, e.g. chunks at 1000, 1200 and 1600 ms
	 * report at 1000 and 1600.
	 */
	private boolean updateProgress(long done, long total) {
		if (listener != null && !cancel) {
			if (forceUpdateUI) {
				listener.onProgress(done, total <= 0 ? 1 : total);
			} else {
				long curTime = System.currentTimeMillis();
				if (curTime - lastUpdateTime >= HttpUtils.MIN_RATE) {
					lastUpdateTime = curTime;
					listener.onProgress(done, total,
							speed(done, total, curTime));
				}
			}
		}
		return cancel;
	}

	/**
	 * Uses the default connection, so proxy settings apply, unlike run; identity encoding makes
	 * Content-Length the raw size. Returns -1 when the length is unknown and 0 on any exception.
	 */
	public static long getRemoteFileSizes(URL url) {
		long retVal = 0;
		try {
			HttpURLConnection conn;
			if (url.getProtocol().toLowerCase().equals("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			retVal = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Bytes per second since the previous call, using whole seconds and treating gaps under one
	 * second as one, e.g. 300000 new bytes after 500 ms gives 300000.
	 */
	public long speed(long done, long total, long curTime) {
		long sec = (curTime - lastRefreshUiTime) / 1000;
		sec = sec == 0 ? (sec + 1) : sec;

		long rate = (done - lastWriteBytes) / sec;
		lastRefreshUiTime = System.currentTimeMillis();
		lastWriteBytes = done;

		return rate;
	}

	/**
	 * Delegates to the default HostnameVerifier, so it gives the same answer as the default check.
	 */
	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	};

	// 解压zip包
	@SuppressWarnings("unused")
	private boolean unzipFile1(String path, String unzippath) {
		// Tries native unzip1, then native unzipZf, then the Java ZipUtils.unzipFiles, and returns
		// true as soon as one succeeds; an ENOSPC error before the Java step is reported with code
		// 188 and returns false.
		boolean isSucc = false;
		try {
			if (new File(path).exists()) {
				try {
					if (ZipNativeUtils.unzip1(path, unzippath) == 0) {
						isSucc = true;
					}
				} catch (Throwable e) {
					isSucc = false;
				}
			} else {
				isSucc = false;
			}

			if (!isSucc) {
				if (new File(path).exists()) {
					if (ZipNativeUtils.unzipZf(path, unzippath) == 0) {
						isSucc = true;
					}
				} else {
					isSucc = false;
				}
			}
			if (isSucc) {
				return isSucc;
			}
		} catch (Throwable e) {
			String text = e.toString();
			if (text.contains("ENOSPC")) {
				listener.onError(e, 188, "ENOSPC");
			}
			return false;
		}

		try {
			File file = new File(path);
			if (file.exists()) {
				// Success here just means unzipFiles did not throw.
				ZipUtils.unzipFiles(file, unzippath);
				isSucc = true;
			}
		} catch (Throwable e) {
		}
		return isSucc;
	}

	/**
	 * 关闭链接
	 * 
	 * @param conn
	 */
	public void stopConnect(HttpURLConnection conn) {
		// Errors from disconnect are ignored so cleanup never throws.
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 
	 * @Title: closeQuietly
	 * @description 关闭一个IO流
	 */
	public static void closeQuietly(Closeable closeable) {
		// null is allowed and close errors are ignored.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * 
	 * @Title: getFileContentType
	 * @description get the corresponding type of the file
	 * @param cacheUrl
	 *            the URL of the file document
	 */
	public static String getFileContentType(String cacheUrl) {

		// Guesses the type from the file extension alone, without reading the content.
		String contentType = HttpURLConnection
				.guessContentTypeFromName(cacheUrl);
		// contentType为空时，初始化为二进制流类型
		if (!CommonUtil.checkEmpty(contentType)) {
			// Falls back to a binary stream type when CommonUtil.checkEmpty rejects the guess;
			// guessContentTypeFromName returns null for unknown extensions.
			contentType = "application/octet-stream";
		} else {
			// Normalises a trailing "/jpg", e.g. "image/jpg" becomes "image/jpeg".
			contentType = contentType.replaceFirst("\\/jpg$", "/jpeg");
		}
		return contentType;
	}

	/**
	 * Deletes depth-first; the result reflects only the top-level delete, and null or missing
	 * paths count as success.
	 */
	public static boolean deleteFileOrDir(File file) {
		if (file == null)
			return true;
		if (file.exists())
			if (file.isFile()) { // 如果是文件，直接删除
				return file.delete();
			} else { // 如果是目录，递归调用
				File[] files = file.listFiles();
				if (files != null)
					for (File f : files) {
						deleteFileOrDir(f);
					}
				return file.delete();
			}
		return true;
	}
}
