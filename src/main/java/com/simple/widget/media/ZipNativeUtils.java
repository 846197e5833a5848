/*
 * Unpacks zip archives into a directory. The two native methods are bound to the jnizip library
 * loaded in the static block, where a load failure is swallowed, so a failed load only shows up
 * when one of them is called. unzipZf instead uses zip4j on the caller's thread. When a Handler is
 * given, a Timer posts message what 18 with the percent done in arg1, first after 100 ms and then
 * every 200 ms. The finally block cancels that Timer whether extraction succeeds or throws.
 */
package com.simple.widget.media;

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
        // Passes a null Handler, so no progress timer is started.
        return unzipZf(src,dst, null);
    }
    public static int unzipZf(String src, String dst, Handler mHandler) throws Throwable {
        File zip = new File(src);
        Timer timer = null;
        try {
            ZipFile zipFile = new ZipFile(zip);
            zipFile.setFileNameCharset("UTF-8");
            // Checked before the destination is created, so a broken archive leaves the file
            // system untouched.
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
                            // Runs on the Timer's own thread. Exceptions are caught because an
                            // uncaught one would end the Timer and stop further updates.
                            Message message = mHandler.obtainMessage(18);
                            message.arg1 = progressMonitor.getPercentDone();
                            mHandler.sendMessage(message);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, 100, 200);
            }
            // Extraction is synchronous, so extractAll returns only after every entry is written.
            // Failures surface as the rethrown throwable.
            zipFile.setRunInThread(false);
            zipFile.extractAll(dst);
        } catch (Throwable e) {
            throw e;
        } finally {
            if(timer!=null){
                timer.cancel();
            }
        }
        // 0 is the only return value. Failure is reported by an exception.
        return 0;
    }

    static {
        try {
            Runtime.getRuntime().loadLibrary("jnizip");
        } catch (Throwable i) {
        }
    }
}
