/*
 * Extracts zip archives into a directory. The two native entry points rely on the jnizip library
 * loaded in the static block, which ignores a load failure, so a missing library is only noticed
 * when they are called. unzipZf uses zip4j synchronously on the calling thread. With a Handler, a
 * Timer sends message what 18 carrying the percent done in arg1, 100 ms after start and then every
 * 200 ms. The timer is cancelled in finally on both success and failure.
 */
package com.simple.widget.mediaa;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipNativeUtils {

    public static native int unzip(String src, String dst, String password);

    public static native int unzip1(String src, String dst);

    public static int unzipZf(String src, String dst) throws Throwable {
        // A null Handler means extraction runs without progress messages.
        return unzipZf(src,dst, null);
    }
    public static int unzipZf(String src, String dst, Handler mHandler) throws Throwable {
        File zip = new File(src);
        Timer timer = null;
        try {
            ZipFile zipFile = new ZipFile(zip);
            zipFile.setFileNameCharset("UTF-8");
            // Validation runs before any directory is made, so a corrupt archive creates nothing.
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("zip file is not valid,maybe it is broken");
            }
            File desFile = new File(dst);
            if (!desFile.exists()) {
                desFile.mkdirs();
            }
            if (zipFile.isEncrypted()) {
                zipFile.setPassword("<zip-password>");
            }
            if (mHandler != null) {

                ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
                timer = new Timer();
                // 定时把解压进度（消息 18）发给 Handler
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Executes on the Timer thread. The catch keeps an exception from
                            // killing the Timer, which would silently stop progress reporting.
                            Message message = mHandler.obtainMessage(18);
                            message.arg1 = progressMonitor.getPercentDone();
                            mHandler.sendMessage(message);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, 100, 200);
            }
            // Running in the current thread makes extractAll block until all entries are written.
            // Errors propagate to the caller.
            zipFile.setRunInThread(false);
            zipFile.extractAll(dst);
        } catch (Throwable e) {
            throw e;
        } finally {
            if(timer!=null){
                timer.cancel();
            }
        }
        // Always 0. Any failure arrives as an exception instead.
        return 0;
    }

    static {
        try {
            Runtime.getRuntime().loadLibrary("jnizip");
        } catch (Throwable i) {
        }
    }
}
