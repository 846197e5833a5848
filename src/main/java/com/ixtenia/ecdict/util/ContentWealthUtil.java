package com.ixtenia.ecdict.util;

/**
 * Address of a content page shown in ActivityInfo.
 */
public class ContentWealthUtil {

    /**
     * comeId is either the page's address itself or the online-config key that holds it; an
     * unknown id gives the bundled error page.
     */
    public String generalUrl(String comeId) {
        if (isWebUrl(comeId)) {
            return comeId.trim();
        }
        if (CommonUtil.checkEmpty(comeId)) {
            String url = FileHelper.getConfigParams(comeId.trim(), "");
            if (isWebUrl(url)) {
                return url.trim();
            }
        }
        return "file:///android_asset/404.html";
    }

    private static boolean isWebUrl(String s) {
        return CommonUtil.checkEmpty(s) && (s.trim().startsWith("http://") || s.trim().startsWith("https://"));
    }
}
