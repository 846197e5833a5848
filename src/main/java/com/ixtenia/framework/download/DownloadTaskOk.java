/*
 * Downloads one URL to a local file on a worker thread, reporting each stage through a listener:
 * prepare, start, progress with speed, success or finish, and error. run builds an OkHttp GET
 * request and adds a Range header when a partial file can be resumed. It hands the response to
 * handleEntity, which streams the body into a file (or a ".tmp" file that is renamed at the end).
 * For resource type 1 with an unzip path, run then extracts the archive, trying the native unzip
 * first and the Java one after it. A shared volatile cancel flag and the stored call let
 * stopThread end a transfer from another thread.
 */
package com.ixtenia.framework.download;

import android.net.Uri;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.simple.widget.media.ZipNativeUtils;
import com.ixtenia.framework.CommonUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTaskOk implements Runnable {
    private DownloadInfo info;
    private SimpleDListener listener;
    /**
     * Read by the download loop on the worker thread and written by stopThread from another; when
     * true, no progress is reported and the finished file is discarded.
     */
    private volatile boolean cancel = false;
    /**
     * Time of the last throttled progress callback, used to space them at least 500 ms apart.
     */
    private volatile long lastUpdateTime;

    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Time and byte count at the last speed sample; speed() works out bytes per second from the
     * difference to these.
     */
    private long lastRefreshUiTime = 0;
    private long lastWriteBytes = 0;
    private boolean forceUpdateUI = false;
    /**
     * Kept in a field so stopThread can cancel the request that run is executing.
     */
    protected Call call = null;

    public DownloadTaskOk(DownloadInfo info, SimpleDListener listener) {
        this.info = info;
        this.listener = listener;
    }

    /**
     * The call is cancelled before the flag is set, so a blocked execute or body read fails with
     * an IOException and run ends through its catch blocks.
     */
    public void stopThread(boolean cancel) {
        stopConnect(call);
        this.cancel = cancel;
    }

    @Override
    public void run() {
        Response response = null;
        try {
            if (CommonUtil.checkEmpty(info.getUrl())) {
                listener.onPrepare();
                // Characters outside ALLOWED_URI_CHARS are percent-encoded (a space becomes %20),
                // while '%' is kept, and each "%%" becomes "%25%", e.g. "50%%off" turns into
                // "50%25%off".
                String url = Uri.encode(info.getUrl(), ALLOWED_URI_CHARS).replace("%%", "%25%");
                URL urlstr = new URL(url);
                // Only http and https are fetched; other schemes are reported with code 1 before
                // any request is made.
                if (!urlstr.toString().startsWith("http:") && !urlstr.toString().startsWith("https:")) {
                    listener.onError(new Throwable("error urls"), 1, info.getUrl());
                    return;
                }
                Request.Builder builder = new Request.Builder();
                builder.url(urlstr);
                builder.get();
                if (CommonUtil.checkEmpty(info.getUserAgent())) {
                    builder.addHeader("User-agent", info.getUserAgent());
                } else {
                    builder.addHeader("User-agent", "Mozilla/5.0");
                }
                builder.addHeader("Content-Type", "Accept:*/*");
                builder.addHeader("Charset", "UTF-8");
                try {
                    //判断是否自动续传
                    if (info.isAutoResume()) {
                        // Resume offset equals the size of the existing partial file, e.g. a
                        // 1000-byte file sends "bytes=1000-". With no file or an empty one, no
                        // Range header is sent.
                        long range = 0;
                        File tmpFile = null;
                        if (info.isUseTemp()) {
                            tmpFile = new File(info.getPath() + ".tmp");
                        } else {
                            tmpFile = new File(info.getPath());
                        }
                        if (tmpFile.exists() && tmpFile.isFile()) {
                            range = tmpFile.length();
                        }
                        if (range > 0) {
                            builder.addHeader("RANGE", "bytes=" + range + "-");
                        }
                    }
                } catch (Exception e) {
                }

                Request request = builder.build();
                // This local shadows the field; the field is assigned so stopThread and the
                // finally block can cancel this same call.
                Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
                this.call = call;
                response = call.execute();
                int code = response.code();
                if (response.isSuccessful()) {
                    // The file is appended only when the server answered 206; a plain 200 carries
                    // the whole body, so the file is rewritten from zero.
                    File file = handleEntity(response, info.getPath(), info.isAutoResume() && code == 206);
                    if (file != null) {
                        switch (info.getResType()) {
                            case 1:
                                if (CommonUtil.checkEmpty(info.getUnZipath())) {
                                    int i = 0;
                                    // onSuccess is sent before extraction, while onFinish is sent
                                    // only once some unzip attempt returns 0, so failing all three
                                    // attempts leaves the listener without onFinish.
                                    listener.onSuccess(file);
                                    try {
                                        // Any error from the native call, including a missing
                                        // native library, is mapped to 1 so the Java fallback
                                        // runs.
                                        i = ZipNativeUtils.unzip1(info.getPath(), info.getUnZipath());
                                    } catch (UnsatisfiedLinkError e) {
                                        i = 1;
                                    } catch (Throwable e) {
                                        i = 1;
                                    }

                                    // fall back to the Java unzip, retrying once more on failure
                                    if (i != 0) {
                                        i = unzipFile1(info.getPath(), info.getUnZipath()) ? 0 : 1;
                                    }

                                    if (i != 0) {
                                        i = unzipFile1(info.getPath(), info.getUnZipath()) ? 0 : 1;
                                    }

                                    if (i == 0) {
                                        listener.onFinish(file);
                                        ZipUtils.deleteOneFile(info.getPath());
                                    }
                                } else {
                                    listener.onFinish(file);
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
                        // A cancelled download also yields null, but it is not reported as an
                        // error.
                        if (!cancel) {
                            listener.onError(new Exception("filecheck"), 0, "");
                        }
                    }
                } else {
                    // Only non-2xx codes reach here; 3xx answers the client did not follow, and
                    // 416 for a Range start beyond the server's file size, get their own messages.
                    if (response.isRedirect()) {
                        listener.onError(new Exception(code + "--undirect"), code, "undirect--" + info.getUrl());
                    } else if (code == 416) {
                        listener.onError(new Exception(code + "--range error"), code, "range error--" + info.getUrl());
                    } else {
                        listener.onError(new Exception(code + "--unknow--" + info.getUrl()), code, "unknow--" + info.getUrl());
                    }
                }
            } else {
                listener.onError(new Exception("url is null!"), 0, "");
            }
        } catch (SocketTimeoutException e) {
            listener.onError(e, 1, info.getUrl());
        } catch (FileNotFoundException e) {
            listener.onError(e, 1, info.getUrl());
        } catch (Throwable e) {
            // The HTTP status is attached when a response was received, otherwise code 1; if
            // reading it fails, code 0 is used.
            cancel = true;
            e.printStackTrace();
            try {
                if (response != null) {
                    int code = response.code();
                    listener.onError(e, code, info.getUrl());
                } else {
                    listener.onError(e, 1, info.getUrl());
                }
            } catch (Exception ex) {
                listener.onError(e, 0, info.getUrl());
            }
        } finally {
            // The flag is left true after every run, so later updateProgress calls report nothing.
            cancel = true;
            closeQuietly(response);
            stopConnect(call);
        }
    }

    /**
     * Returns null for a null response or empty path, on cancel, for an empty result, or when a
     * temp download is shorter than the expected total. Otherwise it returns the written file, or
     * the renamed final file when temp files are used.
     */
    public synchronized File handleEntity(Response resposen, String path, boolean autoResume) throws IOException {
        if (resposen == null || TextUtils.isEmpty(path)) return null;
        InputStream is = null;
        FileOutputStream os = null;
        String fileName = "";
        long length = 0;
        long total;
        try {
            fileName = new File(path).getName();
        } catch (Throwable e) {
        }
        if (info.isUseTemp()) {
            path = path + ".tmp";
        }
        File file = new File(path);
        // A directory sitting at the target path is deleted recursively so a file can be created
        // there.
        if (file.isDirectory()) {
            deleteFileOrDir(file);
        }
        try {
            //判断文件目录是否存在
            File dir = file.getParentFile();
            if (!file.exists()) {
                dir.mkdirs();
                file.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            try {
                //文件续传
                if (autoResume) {
                    // When resuming, counting starts at the bytes already on disk, so progress and
                    // total cover the whole file.
                    length = file.length();
                    os = new FileOutputStream(path, true);
                } else {
                    length = 0;
                    os = new FileOutputStream(path);
                }
            } catch (Throwable e) {
                // If opening the stream fails, the file is created again and the open is retried
                // once, with the same append mode.
                file.createNewFile();
                os = new FileOutputStream(path, autoResume);
            }
            total = resposen.body().contentLength();
            // contentLength is -1 when the size is unknown; otherwise the resume offset is added,
            // e.g. 4000 remaining plus 1000 on disk gives 5000.
            if (total != -1) {
                total += length;
            }
            is = resposen.body().byteStream();
            listener.onStart(fileName, resposen.header("Location"), total);
            byte[] buff = new byte[2048];
            int len = 0;
            boolean update = false;
            while ((len = is.read(buff)) != -1) {
                if (len != 0) {
                    os.write(buff, 0, len);
                    length += len;
                }
                // updateProgress returns the cancel flag, so a cancel stops the loop after the
                // current 2048-byte chunk.
                update = updateProgress(length, total);
                if (update) {
                    os.flush();
                    break;
                }
            }
            os.flush();
            listener.onProgress(length, total);
        } finally {
            try {
                os.flush();
            } catch (Exception e) {
            }
            closeQuietly(is);
            closeQuietly(os);
        }
        if (!cancel && file.exists() && file.length() > 0 && !TextUtils.isEmpty(fileName)) {
            if (info.isUseTemp()) {
                File fileSave = new File(file.getParent(), fileName);
                // A temp file short of the known total counts as incomplete; it stays as ".tmp" so
                // a later resume can continue it.
                if (total != -1 && file.length() < total) {
                    return null;
                }
                if (fileSave.exists()) fileSave.delete();
                // If renaming fails, the temp file itself is returned.
                boolean result = file.renameTo(fileSave);
                if (!result) {
                    fileSave = file;
                }
                return fileSave;
            } else {
                return file;
            }
        } else {
            return null;
        }
    }

    /**
     * In forced mode every chunk is reported, with an unknown total shown as 1; otherwise a report
     * with speed goes out at most once per 500 ms.
     */
    private boolean updateProgress(long len, long total) {
        if (listener != null && !cancel) {
            if (forceUpdateUI) {
                listener.onProgress(len, total <= 0 ? 1 : total);
            } else {
                long now = System.currentTimeMillis();
                if (now - lastUpdateTime >= 500) {
                    lastUpdateTime = now;
                    listener.onProgress(len, total, speed(len, total, now));
                }
            }
        }
        return cancel;
    }

    public long speed(long writeLength, long countLength, long time) {
        // Elapsed time is counted in whole seconds, at least 1. For example, 2500 ms and 40960 new
        // bytes give interval 2 and speed 20480; 500 ms gives interval 0, raised to 1.
        long interval = (time - this.lastRefreshUiTime) / 1000;
        if (interval == 0) interval++;
        long speed = (writeLength - this.lastWriteBytes) / interval;
        this.lastRefreshUiTime = System.currentTimeMillis();
        this.lastWriteBytes = writeLength;
        return speed;
    }

    /**
     * The archive is deleted after a successful extraction. A second attempt follows a failure,
     * and if it also fails with an error whose text contains ENOSPC, that is reported with code
     * 188. The method returns false when both attempts fail or the archive is missing.
     */
    private boolean unzipFile1(String url, final String unzipPath) {
        boolean result = true;
        try {
            File zip = new File(url);
            if (zip.exists()) {
                ZipUtils.unzipFiles(zip, unzipPath);
                ZipUtils.deleteOneFile(url);
                result = true;
            } else {
                result = false;
            }
        } catch (Throwable e) {
            result = false;
        }
        if (!result) {
            try {
                File zip = new File(url);
                if (zip.exists()) {
                    ZipUtils.unzipFiles(zip, unzipPath);
                    ZipUtils.deleteOneFile(url);
                    result = true;
                }
            } catch (Throwable e) {
                try {
                    String info = e.toString();
                    if (info.contains("ENOSPC")) {
                        listener.onError(e, 188, "ENOSPC");
                    }
                } catch (Exception e1) {
                    listener.onError(e1, 0, "");
                }
            }
        }
        return result;
    }

    public void stopConnect(Call call) {
        if (call != null) {
            try {
                call.cancel();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Guesses the MIME type from the file name, falls back to application/octet-stream, and turns
     * a trailing "/jpg" into "/jpeg", so "image/jpg" becomes "image/jpeg".
     */
    public static String getFileContentType(String filename) {
        String fileType = HttpURLConnection.guessContentTypeFromName(filename);
        if (!CommonUtil.checkEmpty(fileType)) {
            fileType = "application/octet-stream";
        } else {
            fileType = fileType.replaceFirst("\\/jpg$", "/jpeg".intern());
        }
        return fileType;
    }

    /**
     * Returns true for null or missing input. For a directory, the children are deleted first, and
     * only the final delete of the directory decides the result.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else {
                File[] childFile = file.listFiles();
                if (childFile != null) {
                    for (File f : childFile) {
                        deleteFileOrDir(f);
                    }
                }
                return file.delete();
            }
        }
        return true;
    }
}
