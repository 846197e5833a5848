/*
 * Fetches text over HTTP, caches responses as UTF-8 files under AppConfig.DB_TOPATH, and parses
 * the JSON into the app's bean types. There are two transports: HttpURLConnection helpers
 * (getUrlData, getUrlDataPostAndroid) and the OkHttp client held by OkGo (getOkPost).
 * getUrlDataPost adds a network check and a signed retry against a second host. Each get* method
 * either reads a cache file or fetches and writes the body back to that file, then passes the text
 * to a parse* method. All requests are synchronous, and most failures are printed and turned into
 * "", null or a partial list rather than thrown.
 */
package com.ixtenia.ecdict.data;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.NetUtil;
import com.ixtenia.ecdict.util.PrefTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataAccess {
    /**
     * Base URL prefix; callers append an endpoint name such as DailyHomeSub, DailyInfo or
     * NOperate. It is public and non-final, so any code can reassign it.
     */
    public static String NceBmob = "https://cloud-vip.bmob.cn/YOUR_BMOB_APP_KEY/";

    // 从网络获取信息
    public static String getUrlData(String ulr) {
        // Plain GET (the HttpURLConnection default) with a 5 s read timeout and no connect timeout
        // set. The body is read line by line, joined with "\n" and trimmed. On a malformed URL,
        // url stays null, openConnection throws inside the second try, and the method returns "".
        URL url = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        HttpURLConnection urlConnection = null;
        String result = "";
        try {
            url = new URL(ulr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setReadTimeout(5000);
            isr = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
            br = new BufferedReader(isr);
            String tempData = "";
            while ((tempData = br.readLine()) != null) {
                result = result + tempData + "\n";
            }
            isr.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null)
                    isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // Trimming drops the "\n" the loop appends after every line, e.g. "a\nb\n" becomes "a\nb";
        // an empty or failed read gives "".
        return result.trim();
    }

    // --------------------------------------------------------------------------------------------
    // post方式传输地址，成功返回内容
    public static String getUrlDataPostAndroid(String ulr, String args) {
        HttpURLConnection urlConnection = null;
        URL url = null;
        OutputStream successOs = null;
        InputStreamReader isr = null;
        BufferedReader errorBr = null;
        String result = "";
        try {
            url = new URL(ulr.trim().replace(" ", "%20"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Default Method is "GET"
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            // Before KitKat, connection reuse is turned off by asking the server to close the
            // connection after this request.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                urlConnection.setRequestProperty("Connection", "close");
            }
            // Without setDoOutput(true), getOutputStream below throws, so this must come before
            // the body is written.
            urlConnection.setDoOutput(true); // 设置post方式，此代码必须在get之前
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // 服务器返回的读取超时
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setInstanceFollowRedirects(true);// 设置是否从HttpURLConnections处理重定向
            // Opening the output stream sends the request headers; every setRequestProperty call
            // has to come before this line.
            successOs = urlConnection.getOutputStream();
            successOs.write(args.toString().getBytes("UTF-8"));
            successOs.close();
            isr = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
            errorBr = new BufferedReader(isr);
            String tempData = "";
            while ((tempData = errorBr.readLine()) != null) {
                result = result + tempData + "\n";
            }
            errorBr.close();
            isr.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (successOs != null)
                    successOs.close();
                if (isr != null)
                    isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result.trim();
    }



    /**
     * Uses the given array when it is non-null, otherwise the "results" array of topData. Each
     * element becomes a HeadInfo, with missing strings defaulting to "" and type to 0. Unlike the
     * other parsers, any failure returns null rather than the entries built so far.
     */
    public static List<HeadInfo> parseTopData(String topData, JSONArray array) {
        List<HeadInfo> tempStrings = new ArrayList<>();
        try {
            if (array == null) {
                array = new JSONObject(topData).getJSONArray("results"); // /资源列表
            }
            JSONObject temJsonObject;
            for (int i = 0; i < array.length(); i++) {
                temJsonObject = (JSONObject) array.opt(i);
                HeadInfo headInfo = new HeadInfo();
                headInfo.setTitle(CommonUtil.jSONEmpty(temJsonObject, "title", ""));
                headInfo.setPic(CommonUtil.jSONEmpty(temJsonObject, "pic", ""));
                headInfo.setParam(CommonUtil.jSONEmpty(temJsonObject, "param", ""));
                headInfo.setTar(CommonUtil.jSONEmpty(temJsonObject, "tar", ""));
                headInfo.setType(CommonUtil.jSONEmptyInt(temJsonObject, "type", 0));
                headInfo.setDesc(CommonUtil.jSONEmpty(temJsonObject, "desc"));
                headInfo.setTag(CommonUtil.jSONEmpty(temJsonObject, "tag"));
                tempStrings.add(headInfo);
            }
            return tempStrings;
        } catch (Throwable e1) {
            return null;
        }
    }

    /**
     * GET the URL and map the body through getBaiduBean; returns null when nothing came back.
     */
    public static BaiduBean getBaiduUrl(String url) {
        String XmlDataString = DataAccess.getUrlData(url);
        if (TextUtils.isEmpty(XmlDataString))
            return null;
        return DataAccess.getBaiduBean(XmlDataString);
    }


    /**
     * The payload is nested: the first element of "results" holds a "content" string that is
     * itself JSON array text, so it is parsed a second time. For each entry, "millisecond" becomes
     * the float time. Both ASCII "#" and full-width "＃" in the en and cn texts are replaced with
     * "✌". A failure returns the entries built so far, never null.
     */
    public static List<LrcBean> parseRadioLrc(String content) {
        List<LrcBean> tempStrings = new ArrayList<>();
        try {
            JSONArray jsonArr = new JSONObject(content).optJSONArray("results");
            JSONObject temObj = (JSONObject) jsonArr.opt(0);
            jsonArr = new JSONArray(temObj.optString("content"));
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject tepObj = (JSONObject) jsonArr.opt(i);
                LrcBean bean = new LrcBean();
                bean.setTime((float) tepObj.optDouble("millisecond", 0));
                bean.setEn(tepObj.optString("en", "").replace("#", "✌").replace("＃", "✌"));
                bean.setZh(tepObj.optString("cn", "").replace("#", "✌").replace("＃", "✌"));
                bean.setTimeSrc(tepObj.optString("time", ""));
                if (tepObj.optJSONObject("img") != null)
                    bean.setImg(tepObj.optJSONObject("img").toString());
                // An entry is kept only if at least one of des, img, en or zh passes
                // CommonUtil.checkEmpty. des is not set in this method, so it holds whatever
                // LrcBean starts with.
                if (CommonUtil.checkEmpty(bean.getDes()) || CommonUtil.checkEmpty(bean.getImg())
                        || CommonUtil.checkEmpty(bean.getEn()) || CommonUtil.checkEmpty(bean.getZh()))
                    tempStrings.add(bean);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return tempStrings;
    }

    // ---------------ted------------------------------------------
    public static List<LrcBean> parseTedVideoContent(String content) {
        // Parses a "data" array whose Timing and EndTiming values are numeric strings, e.g. "12.5"
        // becomes 12.5f. A value Float.parseFloat rejects ends the loop, and the entries built so
        // far are returned.
        List<LrcBean> tempStrings = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(content).optJSONArray("data");
            if (array == null) {// 没有data时按短语字幕格式解析
                return parseRadioLrc(content);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject temJsonObject = (JSONObject) array.opt(i);
                LrcBean bean = new LrcBean();
                bean.setTime(Float.parseFloat(CommonUtil.jSONEmpty(temJsonObject, "Timing", "0")));
                bean.setEn(CommonUtil.jSONEmpty(temJsonObject, "Sentence", ""));
                bean.setZh(CommonUtil.jSONEmpty(temJsonObject, "Sentence_cn", ""));
                bean.setEndTime(Float.parseFloat(CommonUtil.jSONEmpty(temJsonObject, "EndTiming", "0")));
                bean.setImagePath(CommonUtil.jSONEmpty(temJsonObject, "ImgPath", ""));
                tempStrings.add(bean);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return tempStrings;
    }


    /**
     * Parses either the given array or the "r" array of newsList. type defaults to "3". For
     * several fields a primary key is tried first and a second key fills in when the first value
     * fails checkEmpty: desc/description, newsId/contentid and pubdate/published.
     */
    public static List<DailyInfo> parseInfoListData(String newsList, JSONArray array) {
        List<DailyInfo> tempStrings = new ArrayList<>();
        try {
            if (array == null) {
                array = new JSONObject(newsList).getJSONArray("r"); // /资源列表
            }
            JSONObject temJsonObject;
            for (int i = 0; i < array.length(); i++) {
                temJsonObject = (JSONObject) array.opt(i);
                DailyInfo dailyListInfo = new DailyInfo();
                dailyListInfo.setTitle(CommonUtil.jSONEmpty(temJsonObject, "cntitle", "English Daily"));// 存放title
                dailyListInfo.setType(Integer.parseInt(CommonUtil.jSONEmpty(temJsonObject, "type", "3")));
                if (dailyListInfo.getType() == 1) {
                    String temp = CommonUtil.jSONEmpty(temJsonObject, "thumb");
                    int i2 = temp.indexOf("http", 10);
                    if (i2 == -1)
                        dailyListInfo.setThumb(temp);
                    else
                        dailyListInfo.setThumb(temp.substring(i2));
                } else
                    dailyListInfo.setThumb(CommonUtil.jSONEmpty(temJsonObject, "thumb"));
                dailyListInfo.setDescription(CommonUtil.jSONEmpty(temJsonObject, "desc"));
                if (!CommonUtil.checkEmpty(dailyListInfo.getDescription()))
                    dailyListInfo.setDescription(CommonUtil.jSONEmpty(temJsonObject, "description"));
                dailyListInfo.setContentid(CommonUtil.jSONEmpty(temJsonObject, "newsId"));
                if (!CommonUtil.checkEmpty(dailyListInfo.getContentid()))
                    dailyListInfo.setContentid(CommonUtil.jSONEmpty(temJsonObject, "contentid"));
                dailyListInfo.setPublished(CommonUtil.jSONEmpty(temJsonObject, "pubdate"));
                dailyListInfo.setUrl(CommonUtil.jSONEmpty(temJsonObject, "source", ""));
                if (!CommonUtil.checkEmpty(dailyListInfo.getPublished()))
                    dailyListInfo.setPublished(CommonUtil.jSONEmpty(temJsonObject, "published"));
                // Type 1 maps to resource type 0 and every other type to 4.
                if (dailyListInfo.getType() == 1)
                    dailyListInfo.setResType(0);
                else
                    dailyListInfo.setResType(4);
                // A missing or non-numeric view count is ignored so the item is still added, with
                // its view count left at the DailyInfo default.
                try {
                    dailyListInfo.setSee(Integer.parseInt(CommonUtil.jSONEmpty(temJsonObject, "views")));
                } catch (Exception e1) {
                }
                tempStrings.add(dailyListInfo);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return tempStrings;
    }

    /**
     * Reads the "data" array. If anything throws, for example because there is no "data" key, the
     * partial list is discarded and the same text is re-parsed with parseInfoListData using its
     * "r" layout.
     */
    public static List<DailyInfo> parseNewsListData(String newsList) {
        List<DailyInfo> tempStrings = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(newsList).getJSONArray("data"); // /资源列表
            for (int i = 0; i < array.length(); i++) {
                JSONObject temJsonObject = (JSONObject) array.opt(i);
                DailyInfo dailyListInfo = new DailyInfo();
                dailyListInfo.setTitle(CommonUtil.jSONEmpty(temJsonObject, "Title_cn", ""));// 存放title
                dailyListInfo.setThumb(CommonUtil.jSONEmpty(temJsonObject, "pic", ""));
                // When the thumb fails the check, a present-but-empty "pic" key gets a fixed image
                // URL. An absent key gets a URL built from NewsId, e.g. NewsId "123" gives
                // ".../123_s.jpg".
                if (!CommonUtil.checkEmpty(dailyListInfo.getThumb())) {
                    if (temJsonObject.has("pic"))
                        dailyListInfo.setThumb("http://cdn.iciba.com/news/word/big_20190111b.jpg");
                    else
                        dailyListInfo.setThumb("http://static.iyuba.cn/cms/news/image/"
                                + CommonUtil.jSONEmpty(temJsonObject, "NewsId", "") + "_s.jpg");
                }
                dailyListInfo.setDescription(CommonUtil.jSONEmpty(temJsonObject, "DescCn", ""));
                dailyListInfo.setContentid(CommonUtil.jSONEmpty(temJsonObject, "NewsId", ""));
                dailyListInfo.setPublished(CommonUtil.jSONEmpty(temJsonObject, "CreatTime", ""));
                dailyListInfo.setResType(4);
                dailyListInfo.setWordCount(CommonUtil.jSONEmpty(temJsonObject, "WordCount", ""));
                dailyListInfo.setUrl(CommonUtil.jSONEmpty(temJsonObject, "Source", ""));
                try {
                    // The shown count is ReadCount (default 100) plus a random 0–1887, e.g. a
                    // ReadCount of 50 yields 50 to 1937. A non-numeric ReadCount leaves the count
                    // at the DailyInfo default.
                    dailyListInfo.setSee(Integer.parseInt(CommonUtil.jSONEmpty(temJsonObject, "ReadCount", "100"))
                            + new Random().nextInt(1888));
                } catch (Exception e) {
                }
                tempStrings.add(dailyListInfo);
            }
        } catch (Exception e1) {
            return parseInfoListData(newsList, null);
        }
        return tempStrings;
    }

    /**
     * With isRead, it reads the cache file keyed "local_dayily". If that content fails checkEmpty
     * with threshold 200, it resets the "local_dayily" preference to 0 and falls back to the
     * bundled def_word.json asset. Otherwise it POSTs page pi with pt=11 and pc=10. Only page 0 is
     * cached, and only when the body passes the 200 threshold. It returns null on empty content.
     */
    public static List<DailyWord> getDailyWord(int pi, boolean isRead) {
        List<DailyWord> words = null;
        String url = NceBmob + "DailyHomeSub";
        String content = "";
        if (isRead) {
            content = readDataFromSD(AppConfig.DB_TOPATH + CommonUtil.getFiveStr("local_dayily"));
            if (!CommonUtil.checkEmpty(content, 200)) {
                PrefTool.putLongData("local_dayily", 0L);
                content = CommonUtil.getFromAssets(EnglishDictApp.getInstance(), "def_word.json");
            }
        } else {
            content = DataAccess.getUrlDataPost(url, "pi=" + pi + "&pt=11&pc=10");
            if (TextUtils.isEmpty(content))
                return null;
            if (pi == 0 && CommonUtil.checkEmpty(content, 200))
                DataAccess.saveToSdcard(AppConfig.DB_TOPATH + CommonUtil.getFiveStr("local_dayily"), content);
        }
        if (TextUtils.isEmpty(content))
            return null;
        words = parseDailyWords(content, null);
        return words;
    }

    /**
     * The cache file is keyed per category ("newinfo_" + key). Online requests use pt=15 and
     * return null when the body fails checkEmpty with threshold 20. Only page pi == 1 is cached
     * here, whereas getDailyWord caches page 0.
     */
    public static List<DailyInfo> getNewsInfo(int pi, int key, boolean isRead) {
        List<DailyInfo> mLists = null;
        String sPath = "newinfo_" + key;
        String content = "";
        if (isRead) {
            content = readDataFromSD(AppConfig.DB_TOPATH + CommonUtil.getFiveStr(sPath));
            if (TextUtils.isEmpty(content))
                return null;
        } else {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("pt=15").append("&key=").append(key).append("&pi=").append(pi);
            content = DataAccess.getUrlDataPost(NceBmob + "DailyInfo", sBuffer.toString());
            if (!CommonUtil.checkEmpty(content, 20))
                return null;
            if (pi == 1)
                saveToSdcard(AppConfig.DB_TOPATH + CommonUtil.getFiveStr(sPath), content);
        }
        if (TextUtils.isEmpty(content))
            return null;
        mLists = DataAccess.parseNewsListData(content);
        return mLists;
    }

    /**
     * If a file exists at path, it is read and parsed with parseTedVideoContent, which accepts
     * both the "data" and "results" layouts. Otherwise the pt=10 subtitle text is downloaded,
     * saved to path and parsed with parseRadioLrc. The result is null when the download fails
     * checkEmpty with threshold 20.
     */
    public static List<LrcBean> getTedVideoLrc(String key, String path, int currentInt) {
        List<LrcBean> mLists = null;
        if (new File(path).exists()) {// 读取本地
            String content = readDataFromSD(path);
            mLists = parseTedVideoContent(content);
        } else {// 下载，并储存
            String spath = NceBmob + "DailyInfo";
            String spost = "pt=10&key=" + key;
            String content = getUrlDataPost(spath, spost);
            if (CommonUtil.checkEmpty(content, 20)) {
                saveToSdcard(path, content);
                mLists = parseRadioLrc(content);
            }
        }
        return mLists;
    }


    /**
     * The cache file is named from the URL itself. A successful online fetch overwrites it and
     * stores the fetch time in the "currency_unpdate" preference. Either source is decoded by
     * getMapForJson.
     */
    public static Map<String, Double> getCurrency(boolean isOff) {
        String url = "http://qq.ip138.com/xml/hl.asp";
        String content = "";
        if (isOff) {
            content = readDataFromSD(AppConfig.DB_TOPATH + CommonUtil.getFiveStr(url));
        } else {
            content = DataAccess.getUrlData(url);
            if (TextUtils.isEmpty(content))
                return null;
            DataAccess.saveToSdcard(AppConfig.DB_TOPATH + CommonUtil.getFiveStr(url), content);
            PrefTool.putLongData("currency_unpdate", System.currentTimeMillis());// 更新时间
        }
        if (TextUtils.isEmpty(content))
            return null;
        return getMapForJson(content);
    }

    /**
     * First POSTs the app key and version code as JSON to the remote config endpoint. If that
     * response passes checkEmpty with threshold 30, it is stored under "soft_param_info" and
     * parsed. Otherwise it falls back to the NOperate form POST (pt=8, pi=APP_TYPE, v=version
     * code), which must pass threshold 666 or the method returns null.
     */
    public static ArrayMap<String, String> getParamInfo() {
        JSONObject value = new JSONObject();
        try {
            value.put("appkey", CommonUtil.getAppChannel("UMENG_APPKEY"));
            value.put("version_code", "" + CommonUtil.getVerCode(EnglishDictApp.getInstance()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String response = DataAccess.getOkPost("http://oc.umeng.com/v2/check_config_update",
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value.toString()));
        if (CommonUtil.checkEmpty(response, 30)) {
            PrefTool.putStringData("soft_param_info", response);
            return parseParamData(response, null);
        }
        String spath = NceBmob + "NOperate";
        String spost = "pt=8&pi=" + AppConfig.APP_TYPE + "&v=" + CommonUtil.getVerCode(EnglishDictApp.getInstance());
        String result = getUrlDataPost(spath, spost);
        if (!CommonUtil.checkEmpty(result, 666))
            return null;
        PrefTool.putStringData("soft_param_info", result);
        return parseParamData(result, null);
    }



    /**
     * When obj is given, its JSON text replaces result and is stored under "soft_param_info"
     * before parsing. Text failing checkEmpty with threshold 100 yields an empty map. The object
     * is read from "online_params" if that substring occurs anywhere in the text, else from
     * "results". Always returns a map, never null.
     */
    public static ArrayMap<String, String> parseParamData(String result, JSONObject obj) {
        String onKey = "online_params";
        ArrayMap<String, String> infoArrayMap = new ArrayMap<>(20);
        try {
            if (obj != null) {
                result = obj.toString();
                if (!CommonUtil.checkEmpty(result, 100))
                    return infoArrayMap;
                PrefTool.putStringData("soft_param_info", result);
            }
            if (!CommonUtil.checkEmpty(result, 100))
                return infoArrayMap;
            if (result.indexOf(onKey) == -1)
                onKey = "results";
            JSONObject jsonObject = new JSONObject(result).getJSONObject(onKey);
            //获取所有key
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                try {
                    // Each key is copied on its own: a value that is not a String fails the cast
                    // and only that key is skipped.
                    String skey = String.valueOf(keys.next());
                    infoArrayMap.put(skey, (String) jsonObject.get(skey));
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return infoArrayMap;
    }



    /**
     * Expects a JSON array of objects and merges all their keys into one map, with later
     * duplicates overwriting earlier ones. For example, [{"USD":6.9},{"EUR":7.8}] gives {USD=6.9,
     * EUR=7.8}. Any value getDouble rejects makes the whole call return null.
     */
    public static Map<String, Double> getMapForJson(String jsonStr) {
        Map<String, Double> jsonMap = new HashMap<>();
        JSONObject jsonObject;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    double value = jsonObject.getDouble(key);
                    jsonMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonMap;
    }

    /**
     * All six keys are read with getString, so a missing key throws after the bean exists. The
     * bean is returned with the fields set so far; null is returned only when the text is not a
     * JSON object.
     */
    public static BaiduBean getBaiduBean(String jsonStr) {
        JSONObject jsonObject;
        BaiduBean bean = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            bean = new BaiduBean();
            bean.setDownload(jsonObject.getString("download"));
            bean.setError(jsonObject.getString("error"));
            bean.setSize(jsonObject.getString("size"));
            bean.setName(jsonObject.getString("name"));
            bean.setUrl(jsonObject.getString("url"));
            bean.setMd5(jsonObject.getString("md5"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //bmob 从数据库里将查询到的内容解析出来
    public static List<DailyWord> parseDailyWords(String newsList, JSONArray array) {
        // Reads the capitalised "Results" key. If it is absent, optJSONArray gives null, the
        // length() call throws, and the Throwable catch returns an empty list. A non-numeric "sid"
        // likewise stops parsing at that element.
        List<DailyWord> tempStrings = new ArrayList<>();
        try {
            if (array == null) {
                array = new JSONObject(newsList).optJSONArray("Results"); // 资源列表
            }
            JSONObject temJsonObject;
            for (int i = 0; i < array.length(); i++) {
                temJsonObject =  (JSONObject) array.opt(i);
                DailyWord bean = new DailyWord();
                bean.setId(Integer.parseInt(CommonUtil.jSONEmpty(temJsonObject, "sid", "0")));
                bean.setTitle(CommonUtil.jSONEmpty(temJsonObject, "title", "English Daily"));// 存放title
                bean.setContent(CommonUtil.jSONEmpty(temJsonObject, "content", "English Daily"));
                bean.setNote(CommonUtil.jSONEmpty(temJsonObject, "note", ""));
                bean.setTranslation(CommonUtil.jSONEmpty(temJsonObject, "translation", ""));
                bean.setPicture(CommonUtil.jSONEmpty(temJsonObject, "picture", ""));
                bean.setPicBig(CommonUtil.jSONEmpty(temJsonObject, "pic_big", ""));
                bean.setDayFlag(CommonUtil.jSONEmpty(temJsonObject, "dayFlag", "0"));
                bean.setTts(CommonUtil.jSONEmpty(temJsonObject, "tts", ""));
                bean.setTtsSize(CommonUtil.jSONEmpty(temJsonObject, "ttsSize", ""));
                tempStrings.add(bean);
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return tempStrings;
    }

    // post方式传输地址，成功返回内容
    public static String getUrlDataPost(String urlpath, String param) {
        // Returns "" without trying when there is no network. The retry fires when the first
        // response fails checkEmpty with threshold 5, or passes it but contains "timeout". The
        // retry targets the other host with the last path segment of urlpath, e.g. ".../DailyInfo"
        // becomes "DailyInfo".
        String result = "";
        if (!NetUtil.hasNetwork(EnglishDictApp.getInstance()))
            return result;
        result = DataAccess.getOkPost(urlpath, param);
        if (!CommonUtil.checkEmpty(result, 5) || (CommonUtil.checkEmpty(result) && result.trim().contains("timeout"))) {// 请求失败后
            // One timestamp feeds both the sign and the t parameter, so both carry the same value.
            // The sign is CommonUtil.getFiveStr over the prefixed path, the original params, a
            // fixed string and that time.
            long time = System.currentTimeMillis();
            String[] aPath = urlpath.split("\\/");
            String spath = "signprefix_/api/" + aPath[aPath.length - 1];
            String sign = CommonUtil.getFiveStr(spath + param + "&YOUR_SIGN_SALT" + time);
            String tempUrl = "https://dict-api.example/api/" + aPath[aPath.length - 1];
            String tempParam = param + "&t=" + time + "&sign=" + sign + "&ap=1";
            result = DataAccess.getOkPost(tempUrl, tempParam);
        }
        return result;
    }

    // 用okhttp3请求网络【Post】
    public static String getOkPost(String urlpath, RequestBody body) {
        // Runs synchronously on OkGo's shared OkHttp client. A non-2xx response is closed and
        // yields "". The body string is read before close.
        String result = "";
        try {
            Request request = new Request.Builder().url(urlpath).post(body).build();
            Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                response.close();
            } else
                response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    // 用okhttp3请求网络【Post】
    public static String getOkPost(String urlpath, String param) {
        // Splits param on "&" and then "=". A piece failing checkEmpty with threshold 1, such as
        // the empty piece in "a=1&&b=2", is skipped. A pair without "=" is dropped. Only the first
        // two parts are used, so "a=b=c" sends a=b. Values go to FormBody as given, and it
        // form-encodes them.
        String result = "";
        try {
            String[] params = param.split("\\&");
            FormBody.Builder builder = new FormBody.Builder();
            for (String tempParams : params) {
                if (CommonUtil.checkEmpty(tempParams, 1)) {
                    String[] p = tempParams.split("\\=");
                    if (p.length >= 2)
                        builder.add(p[0], p[1]);
                }
            }
            RequestBody body = builder.build();
            Request request = new Request.Builder().url(urlpath).post(body).build();
            Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                response.close();
            } else
                response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates missing parent directories, then replaces the whole file (FileOutputStream truncates
     * it) with content encoded as UTF-8. Errors are printed, not thrown.
     */
    public static void saveToSdcard(String sPath, String content) {
        try {
            File file = new File(sPath);
            File mFile = file.getParentFile();
            if (!mFile.exists() || !mFile.isDirectory())
                mFile.mkdirs();
            if (!file.exists())
                file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                outputStreamWriter.write(content);
                outputStreamWriter.flush();
                fileOutputStream.flush();
                outputStreamWriter.close();
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Line-based UTF-8 read. Every line, including the last, gets a trailing "\n", and nothing is
     * trimmed. A missing file gives "".
     */
    public static String readFileSdcardOne(String sPath) {
        String result = "";
        try {
            File file = new File(sPath);
            if (!file.exists())
                return "";
            InputStream fileInputStream = new FileInputStream(sPath);
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String tempData = "";
                while ((tempData = bufferedReader.readLine()) != null) {
                    result = result + tempData + "\n";
                }
                bufferedReader.close();
                inputStreamReader.close();
            } finally {
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the number of bytes available() reports in one read and decodes them as UTF-8. Returns
     * "" for a missing file or on an exception.
     */
    public static String readDataFromSD(String sPath) {
        try {
            File file = new File(sPath);
            if (!file.exists())
                return "";
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer;
            try {
                buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
            } finally {
                fileInputStream.close();
            }
            String result = new String(buffer, "UTF-8");
            return result;
        } catch (Exception e) {
            readFileSdcardOne(sPath);
        }
        return "";
    }

}
