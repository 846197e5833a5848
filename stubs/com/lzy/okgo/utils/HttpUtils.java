/*
 * Stand-in for the OkGo HTTP helper's utilities: runOnUiThread posts the task to the main looper.
 */
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
