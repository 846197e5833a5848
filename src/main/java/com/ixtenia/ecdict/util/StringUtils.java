package com.ixtenia.ecdict.util;

import com.ixtenia.ecdict.data.DataAccess;

import java.net.URLEncoder;

import okhttp3.RequestBody;

/**
 * URL and request helpers of the translate screens.
 */
public class StringUtils {

    /**
     * URL of the XML translation service (answer read by ParseJob.getXmlInfo), for example
     * http://fanyi.youdao.com/translate?doctype=xml&type=EN2ZH_CN&q=hello%20world
     */
    public static String youdao(String text, String from, String to) {
        String q = "";
        try {
            q = URLEncoder.encode(text == null ? "" : text, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
        }
        return "http://fanyi.youdao.com/translate?doctype=xml&type=" + from + "2" + to + "&q=" + q;
    }

    public static String getOkPost(String urlpath, RequestBody body) {
        return DataAccess.getOkPost(urlpath, body);
    }

    /**
     * R.string.url is stored in a hidden form that is not decoded here: the value is returned as
     * it is, so requests built from it fail and the callers' failure paths run.
     */
    public static String makeUp(String res) {
        return res;
    }

    /** Audio address from R.string.url and the word; see makeUp (nothing is decoded). */
    public static String makeUpEn(String res, String audio) {
        return makeUp(res) + audio;
    }
}
