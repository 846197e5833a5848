/*
 * Runs one HTTP or HTTPS download described by a DownloadInfo on the thread that calls run, and
 * reports each stage through a SimpleDListener. run encodes and checks the URL and sets up a GET
 * connection. From the resume settings it then either skips the request or adds a Range header,
 * and passes a response below 300 to handleEntity. handleEntity streams the body into the target
 * file or its .tmp sibling, then renames it. Depending on resType the file is either reported
 * finished or passed to unzip, which tries a native extractor and then fallbacks. The volatile
 * cancel flag is polled between buffer reads to stop the copy.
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

/**
 * 文件下载任务
 */
public class DownloadTask implements Runnable {
    private DownloadInfo info;
    private SimpleDListener listener;
    /**
     * Set by stopThread and also set to true by run on every exit, so a second run on the same
     * instance would stop after its first read unless stopThread(false) resets it first.
     */
    private volatile boolean cancel = false;
    /**
     * Time and byte count at the previous speed sample; speed derives bytes per second from the
     * change in each since then.
     */
    private long lastRefreshUiTime = 0;
    private long lastWriteBytes = 0;
    /**
     * When true, updateProgress reports after every read, with no throttle and no speed, and
     * substitutes 1 for a total that is not positive.
     */
    private boolean forceUpdateUI = false;
    /**
     * Time of the last throttled progress report; it starts at 0, so the first read always
     * reports.
     */
    private volatile long lastUpdateTime;

    public DownloadTask(DownloadInfo info, SimpleDListener listener) {
        this.info = info;
        this.listener = listener;
    }

    /**
     * true stops an in-progress copy after the current chunk, and also silences the 'filecheck'
     * error that would otherwise follow.
     */
    public void stopThread(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        HttpURLConnection urlConn = null;
        try {
            // Only a URL accepted here is encoded and fetched; otherwise 'url is null!' is
            // reported with code 0 and no connection is made.
            if (CommonUtil.checkEmpty(info.getUrl(), 5)) {
                //发送http请求
                listener.onPrepare();

                // Escapes everything except letters, digits and ALLOWED_URI_CHARS, so existing
                // percent escapes survive; a literal "%%" becomes "%25%", e.g. "a%%20" gives
                // "a%25%20".
                String temp = Uri.encode(info.getUrl(),
                        DownloadTask.ALLOWED_URI_CHARS).replace("%%", "%25%");
                URL url = new URL(temp);
                // Only http and https go on; any other scheme the URL constructor accepts is
                // reported as 'error urls' with code 1 before a connection is opened.
                if (!url.toString().startsWith("http:")
                        && !url.toString().startsWith("https:")) {
                    listener.onError(new Throwable("error urls"), 1,
                            info.getUrl());
                    return;
                }
                if (url.getProtocol().toLowerCase().equals("https")) {
                    // Proxy.NO_PROXY makes the connection go direct even when a system proxy is
                    // configured.
                    urlConn = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
                    ((HttpsURLConnection) urlConn).setHostnameVerifier(DO_NOT_VERIFY);
                } else {
                    urlConn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                }

                try {
                    urlConn.setRequestMethod("GET");
                } catch (ProtocolException protocolException) {
                    // 设置失败时通过反射直接写入私有的method字段，仍失败则抛出原异常
                    try {
                        Field delegateField = HttpURLConnection.class
                                .getDeclaredField("method");
                        delegateField.setAccessible(true);
                        delegateField.set(urlConn, "GET");
                    } catch (Throwable ignoredToo) {
                        // The original ProtocolException reaches the outer Throwable handler,
                        // which reports it with the response code if one can still be read.
                        throw protocolException;
                    }
                }

                // A user agent accepted by CommonUtil.checkEmpty is sent as given; otherwise a
                // generic Mozilla/5.0 value is sent.
                if (CommonUtil.checkEmpty(info.getUserAgent())) {
                    urlConn.setRequestProperty("User-agent", info.getUserAgent());
                } else {
                    urlConn.setRequestProperty("User-Agent", "Mozilla/5.0");
                }
                urlConn.setInstanceFollowRedirects(true);
                // A stalled read fails after 20 s and a connect after 5 s; both raise
                // SocketTimeoutException, which is reported with code 1.
                urlConn.setReadTimeout(20 * 1000);
                urlConn.setConnectTimeout(5 * 1000);
                // 设置内容类型
                urlConn.setRequestProperty("Charset", "UTF-8");
                urlConn.setRequestProperty("Content-Type", "Accept:*/*");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    urlConn.setRequestProperty("Connection", "close");
                }
                // An exception from the local file checks below is only printed, and the request
                // then goes ahead.
                try {
                    if (info.isAutoResume()) {
                        File file = new File(info.getPath());
                        // With a temp file, a file over 100 bytes at the final path counts as
                        // complete: onSuccess, then unzip, with no request. This ignores resType
                        // and the unzip path. Without one, that file is the partial download.
                        if (info.isUseTemp() && file.exists() && file.length() > 100) {
                            listener.onSuccess(file);
                            unzip(file);
                            return;
                        }
                        long range = 0;
                        File file1;
                        if (info.isUseTemp()) {
                            file1 = new File(info.getPath() + ".tmp");
                        } else {
                            file1 = new File(info.getPath());
                        }
                        if (file1.exists() && file1.isFile()) {
                            // The Range offset is the size of the partial file.
                            range = file1.length();
                        }
                        // Example: a 4096-byte partial file sends "bytes=4096-"; a missing or
                        // empty file sends no Range, so the whole body is requested.
                        if (range > 0) {
                            // 如果部分文件已经下载，则需要额外添加range头信息
                            urlConn.setRequestProperty("RANGE", "bytes="
                                    + range + "-");

                        }
                    } else {

                        //如果不需要断点续传,那么,文件已存在,直接回调成功就ok
                        File file = new File(info.getPath());
                        // Only files over 1000 bytes count as done; a smaller file is rewritten by
                        // a fresh download. This early return never unzips.
                        if (file.exists() && file.length() > 1000) {
                            listener.onFinish(file);
                            return;
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // 向被请求的网络资源发送实际请求，客户端此时才会真正连接到服务器端
                int result = urlConn.getResponseCode();
                File file = null;
                // Any code below 300 is taken as success. The file is appended to only when
                // resuming and the server answers 206; a 200 answer to a Range request rewrites
                // the file from the start.
                if (result < 300) {
                    file = handleEntity(urlConn, info.getPath(),
                            info.isAutoResume() && result == HttpURLConnection.HTTP_PARTIAL);
                    if (file != null) {
                        // case 0 shares the default branch with any unlisted value; only case 1
                        // can lead to an unzip.
                        switch (info.getResType()) {
                            case 0:
                            default:
                                listener.onFinish(file);
                                break;
                            case 1:
                                if (CommonUtil.checkEmpty(info.getUnZipath())) {
                                    // Here onSuccess only means the download finished; unzip then
                                    // reports onFinish, or an error with code 186 or 188.
                                    listener.onSuccess(file);
                                    unzip(file);

                                } else {
                                    listener.onFinish(file);
                                }
                                break;
                            case 2:
                                listener.onFinish(file);
                                break;
                        }
                    } else {
                        // A null file after a cancel ends silently; any other null is reported as
                        // 'filecheck' with code 416.
                        if (!cancel) {
                            listener.onError(new Exception("filecheck"), 416, "");
                        }
                    }
                } else if (result == 301
                        || result == 302) { // 301 302
                    // A redirect the connection did not follow by itself ends as an error, with
                    // the status passed as the code.
                    listener.onError(new Exception(result + "--undirect"), result,
                            "undirect--" + info.getUrl());
                } else if (result == 416) {
                    listener.onError(new Exception(result + "--range error"), result,
                            "range error--" + info.getUrl());
                } else {
                    listener.onError(new Exception(result + "--unknow--"
                                    + info.getUrl()), result,
                            "unknow--" + info.getUrl());
                }
            } else {
                listener.onError(new Exception("url is null!"), 0, "");
            }
        } catch (SocketTimeoutException e) {
            listener.onError(e, 1, info.getUrl());
        } catch (FileNotFoundException e) {
            listener.onError(e, 1, info.getUrl());
        } catch (SecurityException e) {
            listener.onError(e, 1, info.getUrl());
        } catch (Throwable e) {
            cancel = true;
            e.printStackTrace();
            try {
                if (urlConn != null) {
                    listener.onError(e, urlConn.getResponseCode(),
                            info.getUrl());

                } else {
                    listener.onError(e, 1, info.getUrl());
                }
            } catch (IOException e1) {
                listener.onError(e, 0, info.getUrl());

            }
        } finally {
            // Runs on every exit, including the early returns, so cancel always ends true and the
            // connection is always closed.
            cancel = true;
            stopConnect(urlConn);
        }
    }

    /**
     * Characters Uri.encode leaves unescaped in run besides letters and digits; '%' is included so
     * already-encoded input is not encoded twice.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    // 使用系统默认的主机名校验
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String str, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, session);
        }
    };

    /**
     * Reads the archive from info.getPath(), not from the file argument, which is only what
     * onFinish receives. A result of 0 from ZipNativeUtils.unzip1 means success; any other result
     * goes on to the unzipFile1 chain. Success reports onFinish and deletes the zip when delZip is
     * set; failure reports code 186.
     */
    public void unzip(File file) {
        int result;

        try {
            result = ZipNativeUtils.unzip1(info.getPath(), info.getUnZipath());
        } catch (Throwable e) {
            String msg = e.getMessage();
            // A thrown message mentioning ENOSPC is reported as 188 and skips the fallback
            // extractors.
            if (msg != null && msg.contains("ENOSPC")) {
                listener.onError(e, 188, info.getUrl());
                return;
            }
            // Any other thrown error is treated like a nonzero native result, so the fallback
            // chain is tried.
            result = 1;
        }

        if (result != 0) {
            boolean b = unzipFile1(info.getPath(), info.getUnZipath());
            if (!b) {
                result = 1;
            } else {
                result = 0;
            }
        }

        if (result == 0) {
            listener.onFinish(file);
            if (info.isDelZip())
                ZipUtils.deleteOneFile(info.getPath());
        } else {
            listener.onError(new Throwable("unzip"), 186, info.getUrl());
        }
    }

    /**
     * 处理http回应实体内容
     */
    public synchronized File handleEntity(HttpURLConnection urlConn,
                                          String path, boolean isResume) throws IOException {
        // Returns null for a null connection or empty path, on cancel, for an empty file, or for a
        // temp file shorter than the expected total. Otherwise it returns the finished file, under
        // its final name if the rename succeeds. The connection and both streams are closed on
        // every return.
        if (urlConn == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // The last path segment, which is also the name the temp file is renamed to; an empty name
        // makes the result null.
        String fileName = "";
        try {
            fileName = new File(path).getName();
        } catch (Throwable e) {
            fileName = "";
        }
        boolean useTemp = info.isUseTemp();
        String filePath = path;
        if (useTemp)
            filePath = path + ".tmp";
        File file = new File(filePath);
        // A directory at the target is deleted recursively so that a file can be created in its
        // place.
        if (file.isDirectory()) {
            deleteFileOrDir(file);
        }
        InputStream input = null;
        FileOutputStream outStream = null;
        try {
            File f1 = file.getParentFile();
            if (!file.exists()) {
                f1.mkdirs();
                file.createNewFile();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        long current = 0;
        try {
            // Without resume the file is truncated. With resume, current starts at the existing
            // length, so progress and the expected total both include the bytes already on disk.
            if (!isResume) {
                try {
                    outStream = new FileOutputStream(filePath);
                } catch (Throwable e) {
                    file.createNewFile();
                    outStream = new FileOutputStream(filePath);
                }
            } else {
                current = file.length();
                try {
                    outStream = new FileOutputStream(filePath, true);
                } catch (Throwable e) {
                    file.createNewFile();
                    outStream = new FileOutputStream(filePath, true);
                }
            }
            // Example: resuming from 4096 with a Content-Length of 10000 gives count 14096; an
            // unknown length (-1) stays -1.
            long count = urlConn.getContentLength();
            if (count != -1) {
                count += current;
            }
            input = urlConn.getInputStream();
            try {
                // onStart receives the file name, the path of the connection's URL and the
                // expected total.
                listener.onStart(fileName, urlConn.getURL().getPath(), count);

                byte[] buffer = new byte[1024 * 2];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    if (len != 0) {
                        outStream.write(buffer, 0, len);
                        current += len;
                    }
                    // updateProgress returns the cancel flag, so stopThread(true) ends the loop
                    // once the current chunk has been written.
                    if (updateProgress(current, count)) {
                        outStream.flush();
                        break;
                    }
                }
                outStream.flush();
                // A final report with the end values, sent without the 500 ms throttle.
                listener.onProgress(current, count);
            } finally {
                try {
                    outStream.flush();
                } catch (Exception ingored) {
                }
                closeQuietly(input);
                closeQuietly(outStream);
                stopConnect(urlConn);
            }
            // With cancel set, the result is null even if every byte arrived.
            if (!cancel && file.exists() && file.length() > 0
                    && !TextUtils.isEmpty(fileName)) {
                // Without a temp file the bytes were written in place, so the file is returned
                // without a length check.
                if (!info.isUseTemp())
                    return file;
                File newFile = new File(file.getParent(), fileName);
                if (count != -1) {
                    // A temp file shorter than the known total is left as .tmp for a later resume,
                    // and null is returned.
                    if (file.length() < count) {
                        return null;
                    }
                }
                // An existing file at the final name is replaced; if the rename fails, the .tmp
                // file itself is returned.
                if (newFile.exists())
                    newFile.delete();
                if (file.renameTo(newFile))
                    return newFile;
                return file;
            } else {
                return null;
            }
        } finally {
            try {
                outStream.flush();
            } catch (Exception ingored) {
            }
            closeQuietly(input);
            closeQuietly(outStream);
            stopConnect(urlConn);
        }
    }

    /**
     * Returns the cancel flag so the copy loop knows when to stop. Progress with speed is reported
     * at most once every 500 ms, timed by lastUpdateTime. With a null listener nothing is
     * reported, but the flag is still returned.
     */
    private boolean updateProgress(long currentLength, long totalLength) {
        if (listener != null) {
            if (cancel) {
                return cancel;
            } else {
                if (forceUpdateUI) {
                    listener.onProgress(currentLength, totalLength <= 0 ? 1 : totalLength);
                } else {
                    long now = System.currentTimeMillis();
                    if (now - lastUpdateTime >= 500) {
                        lastUpdateTime = now;
                        listener.onProgress(currentLength, totalLength,
                                speed(currentLength, totalLength, now));
                    }
                }

            }
        }
        return cancel;
    }

    /**
     * 获取远程文件大小
     * 只支持http(https)网络协议
     *
     * @param url 指定文件的地址
     * @return 文件大小，出错时返回0，无法获得时返回-1
     */
    public static long getRemoteFileSizes(URL url) {
        // Unlike run, this connection uses the system proxy settings and sets no timeouts.
        long size = 0;
        try {
            HttpURLConnection urlConnection;
            if (url.getProtocol().toLowerCase().equals("https")) {
                urlConnection = (HttpsURLConnection) url
                        .openConnection();
                ((HttpsURLConnection) urlConnection)
                        .setHostnameVerifier(DO_NOT_VERIFY);
            } else {
                urlConnection = (HttpURLConnection) url
                        .openConnection();

            }
            //设置Accept-Encoding为identity，防止gzip的出现，否则无法通过头信息里的Content-Length获取文件大小
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            size = urlConnection.getContentLength();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Gives bytes per second since the previous sample, counting whole elapsed seconds and
     * treating less than one as one. Example: 3000 bytes in 1500 ms gives s = 1 and 3000; 6000
     * bytes in 2500 ms gives s = 2 and 3000. On the first call the previous time is 0, so s is
     * huge and the rate comes out near 0.
     */
    public long speed(long aCurrentLength, long aTotalLength, long aNow) {
        long s = (aNow - lastRefreshUiTime) / 1000;
        if (s == 0) {
            s += 1;
        }
        long speed = (aCurrentLength - lastWriteBytes) / s;
        lastRefreshUiTime = System.currentTimeMillis();
        lastWriteBytes = aCurrentLength;
        return speed;
    }

    /**
     * Tries ZipNativeUtils.unzip1, then ZipNativeUtils.unzipZf, then ZipUtils.unzipFiles, and
     * stops at the first success. Each native call succeeds on 0; the last succeeds by returning
     * without a throw. Errors from unzip1 and unzipFiles are swallowed. A throw from unzipZf ends
     * with false before unzipFiles is tried, and is reported as 188 when it mentions ENOSPC.
     */
    private boolean unzipFile1(String path, String unzipPath) {
        boolean result = false;
        try {
            File file = new File(path);
            result = false;
            if (file.exists()) {
                try {
                    int result1 = ZipNativeUtils.unzip1(path, unzipPath);
                    if (result1 == 0)
                        result = true;
                } catch (Throwable e) {
                }
            }
            if (!result) {
                file = new File(path);
                if (file.exists()) {
                    int result1 = ZipNativeUtils.unzipZf(path, unzipPath);
                    if (result1 == 0)
                        result = true;
                }
            }
            if (result) {
                return result;
            }
        } catch (Throwable e2) {
            if (e2.toString().contains("ENOSPC")) {
                listener.onError(e2, 188, "ENOSPC");
            }
            return false;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                ZipUtils.unzipFiles(file, unzipPath);
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;

    }


    /**
     * Accepts null and ignores errors from disconnect, so run and handleEntity can both call it on
     * the same connection.
     */
    public void stopConnect(HttpURLConnection urlConn) {
        if (null != urlConn) {
            try {
                urlConn.disconnect();
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Accepts null and ignores any error thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Guesses a MIME type from the given name and falls back to application/octet-stream when
     * CommonUtil.checkEmpty rejects the guess. A trailing "/jpg" is then rewritten, e.g.
     * "image/jpg" becomes "image/jpeg".
     */
    public static String getFileContentType(String extension) {
        String _mimeType = HttpURLConnection
                .guessContentTypeFromName(extension);
        if (!CommonUtil.checkEmpty(_mimeType)) {
            _mimeType = "application/octet-stream";
        }
        _mimeType = _mimeType.replaceFirst("\\/jpg$", "/jpeg");
        return _mimeType;
    }

    /**
     * Deletes depth first, removing children before their directory. A null or missing file counts
     * as deleted and returns true. The result reflects only the final delete, so a child that
     * cannot be deleted shows up as the parent's delete failing.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        } else {
            File[] lsf = file.listFiles();
            if (lsf != null) {
                for (File f : lsf) {
                    deleteFileOrDir(f);
                }
            }
            return file.delete();
        }
    }

}
