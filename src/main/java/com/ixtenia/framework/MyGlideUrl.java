/*
 * A GlideUrl whose cache key omits the auth_key query parameter, so one image fetched with
 * different tokens shares a single cache entry.
 */
package com.ixtenia.framework;

import com.bumptech.glide.load.model.GlideUrl;

public class MyGlideUrl extends GlideUrl {
    private String mUrl;

    public MyGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        return mUrl.replace(findTokenParam(), "");
    }

    private String findTokenParam() {
        String token = "";
        // Example: "h/a.jpg?auth_key=x&w=1" yields "auth_key=x&", which leaves "h/a.jpg?w=1".
        int tokenKeyIndex = mUrl.indexOf("?auth_key=") >= 0 ? mUrl.indexOf("?auth_key=") : mUrl.indexOf("&auth_key=");

        if (tokenKeyIndex!=-1) {
            int nextAMPIndex = mUrl.indexOf("&", tokenKeyIndex + 1);
            if (nextAMPIndex != -1) {
                token = mUrl.substring(tokenKeyIndex + 1, nextAMPIndex + 1);
            } else {
                token = mUrl.substring(tokenKeyIndex);
            }
        }
        return token;
    }

}
