/*
 * Stand-in for the OkGo HTTP helper: hands on to okhttp3. It holds the one OkHttpClient that the
 * app's own requests (DataAccess, NetWordDict, DownloadTaskOk) and Glide share.
 */
package com.lzy.okgo;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
