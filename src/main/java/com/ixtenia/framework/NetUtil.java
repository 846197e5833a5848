package com.ixtenia.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers of the framework code.
 */
public class NetUtil {

    /**
     * Type of the active, connected network as ConnectivityManager names it
     * (TYPE_WIFI 1, TYPE_MOBILE 0), or -1 when there is none.
     */
    public static int getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getType();
            }
        } catch (Exception e) {
        }
        return -1;
    }
}
