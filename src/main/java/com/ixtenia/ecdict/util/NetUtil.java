package com.ixtenia.ecdict.util;

import android.content.Context;

/**
 * Network state helpers.
 */
public class NetUtil {

    public static boolean hasNetwork(Context context) {
        return SurfaceTools.hasNetwork(context);
    }

    /** ConnectivityManager type of the connected network (TYPE_WIFI 1, TYPE_MOBILE 0), -1 when none. */
    public static int getNetworkState(Context context) {
        return com.ixtenia.framework.NetUtil.getNetworkState(context);
    }
}
