/*
 * One shared instance starts file downloads through HttpUtils, sending the file to the data
 * directory, and ties each download to a horizontal ProgressDialog. Listener callbacks are posted
 * to the main looper, so the dialog and toasts are touched only from the UI thread. The download
 * starts before the dialog is shown, and the dialog's cancel button or back press stops it.
 */
package com.ixtenia.ecdict.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ixtenia.ecdict.data.DownloadBean;
import com.ixtenia.framework.download.DownloadTask;
import com.ixtenia.framework.download.HttpUtils;
import com.ixtenia.framework.download.SimpleDListener;

import java.io.File;

/**
 * Downloads one file (the offline voice pack) into AppConfig.DB_TOPATH under the bean's store
 * name, showing its progress in a dialog that can cancel it.
 */
public class UpdateManager {

    /**
     * Created lazily by getUpdateManager and shared with every caller, together with its
     * HttpUtils.
     */
    private static UpdateManager instance;

    private final HttpUtils httpUtils = new HttpUtils();
    /**
     * Bound to the main looper, so posts from any listener thread run on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so two first calls at once cannot create two instances.
     */
    public static synchronized UpdateManager getUpdateManager() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void startDownload(final Activity activity, final DownloadBean bean) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(CommonUtil.getTranData(bean.getName()));
        dialog.setMessage(CommonUtil.getTranData(bean.getDesc()));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog counts in percent, matching the value computed in onProgress.
        dialog.setMax(100);
        dialog.setCanceledOnTouchOutside(false);

        String path = AppConfig.DB_TOPATH + bean.getStoreName();
        // The pack is unzipped into the data directory, where SoundPlayer looks for its files; the
        // downloaded file stays, as FragmentMe checks it.
        final DownloadTask task = httpUtils.startDownload(bean.getStoreName(), bean.getUrl(), path,
                AppConfig.DB_TOPATH, 1, false, false, new SimpleDListener() {
                    @Override
                    public void onProgress(final long progress, final long total) {
                        // An unknown or zero total is skipped, which keeps the division below from
                        // dividing by zero.
                        if (total <= 0) {
                            return;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The multiply happens in long before dividing. For example, 512
                                // of 2048 bytes gives 51200 / 2048 = 25.
                                dialog.setProgress((int) (progress * 100 / total));
                            }
                        });
                    }

                    @Override
                    public void onFinish(File result) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Safe to call after the dialog was already dismissed or
                                // cancelled.
                                close(dialog);
                                ToastControl.showShort(activity, "下载完成");
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable t, final int responseCode, String message) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                close(dialog);
                                // The message part is empty when there is no throwable or it has
                                // no message.
                                String reason = t != null && t.getMessage() != null ? t.getMessage() : "";
                                ToastControl.showShort(activity, "下载失败(" + responseCode + ") " + reason);
                            }
                        });
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // task is captured from the startDownload call above, so this button stops
                        // that same download before closing the dialog.
                        task.stopThread(true);
                        d.dismiss();
                    }
                });
        // Back-press cancellation also stops the task, while outside touches cannot cancel the
        // dialog because of the setting above.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                task.stopThread(true);
            }
        });
        // The download is already running at this point, so a finishing activity only loses the
        // dialog and not the download.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Errors from dismissing a dialog whose window is gone are swallowed.
     */
    private static void close(ProgressDialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
