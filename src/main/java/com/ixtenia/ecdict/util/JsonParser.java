package com.ixtenia.ecdict.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the dictation (iat) result JSON of the speech service.
 */
public class JsonParser {

    /**
     * {"ws":[{"cw":[{"w":"..."}]}, ...]}: the first candidate word of each segment, joined.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject result = new JSONObject(json);
            JSONArray words = result.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                if (items.length() > 0) {
                    ret.append(items.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
