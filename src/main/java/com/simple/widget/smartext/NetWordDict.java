/*
 * Looks up English word explanations and example sentences. getNetWordExplain first tries the
 * local "ect" database through getMainData, and only when that finds nothing fetches JSON over
 * HTTP with getOkGet and parses it with parseYoudao. getMainData and getOppoSearch each open their
 * own DBOpenHelper and release cursor, database and helper through closeAll in finally.
 * getKingData separately turns a translation response into a TranslateBean. Errors are mostly
 * printed and become null, empty or partially filled results.
 */
package com.simple.widget.smartext;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.data.DBOpenHelper;
import com.ixtenia.ecdict.data.SentenceBean;
import com.ixtenia.ecdict.data.TranslateBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.ShanxueConrol;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetWordDict {
    /**
     * 获得单词的解释,优先本地，其次有道
     *
     * @param words
     * @return
     */
    public static NetWordBean getNetWordExplain(String words) {
        // A local hit returns at once, so the network is used only when no row matched.
        NetWordBean mNetWordBean = getMainData(words);
        if (mNetWordBean != null) {
            return mNetWordBean;
        }
        StringBuffer sb = new StringBuffer("https://dict.youdao.com/jsonresult?");
        // The word is URL-encoded so spaces and non-ASCII characters survive in the query string.
        sb.append("q=").append(Uri.encode(words)).append("&type=1&pos=yidu");
        // getOkGet yields an empty string on any failure or non-success status.
        String data = getOkGet(sb.toString().trim());
        // The response is parsed only when CommonUtil.checkEmpty(data, 50) accepts it. Otherwise
        // the result is null.
        if (CommonUtil.checkEmpty(data, 50)) {
            return parseYoudao(data);
        }
        return null;
    }

    /**
     * 解析有道词典
     *
     * @param data
     * @return
     */

    public static NetWordBean parseYoudao(
            String data) {
        NetWordBean mBean;
        JSONObject obj;
        StringBuffer sb;
        // Only malformed JSON here returns null. The second try keeps whatever fields were set
        // before a later error.
        try {
            mBean = new NetWordBean();
            obj = new JSONObject(data);
            sb = new StringBuffer();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            // optString gives an empty string for absent keys, so missing fields become empty
            // instead of failing.
            mBean.setWord(obj.optString("oq"));
            mBean.setPhUS(obj.optString("ussm"));
            mBean.setPhUk(obj.optString("sm"));
            JSONArray mJSONArray = obj.optJSONArray("basic");
            if (mJSONArray != null) {
                int size = mJSONArray.length();
                // Entries are joined with newlines and no trailing one. For entries a and b,
                // detail becomes "a\nb".
                for (int i = 0; i < size; i++) {
                    sb.append(mJSONArray.optString(i));
                    if (i < size - 1) {
                        sb.append("\n");
                    }
                }
                // If basic is absent, detail stays unset.
                mBean.setDetail(sb.toString());
            }
        } catch (Exception e) {
        }
        return mBean;
    }
    /**
     * 解析翻译接口返回的 content 数据
     *
     * @param src  原文
     * @param data 返回结果
     * @return
     */

    public static TranslateBean getKingData(String src, String data) {
        TranslateBean kTBean = null;
        // The result is null if data is not JSON or lacks a content object, since both throw
        // before the bean exists. Later errors return a partly filled bean.
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject contentObj = obj.getJSONObject("content");
            kTBean = new TranslateBean();
            kTBean.setSrc(src);
            // When checkEmpty accepts out, it becomes the whole result with <br/> turned into
            // newlines, and phonetics and word_mean are ignored.
            if (CommonUtil.checkEmpty(CommonUtil.jSONEmpty(contentObj, "out", ""))) {
                kTBean.setDst(CommonUtil.jSONEmpty(contentObj, "out", "").replace("<br/>", "\n"));
            } else {
                // Here word_mean is required. If it is absent, getJSONArray throws and the bean
                // keeps only src.
                JSONArray word_mean = contentObj.getJSONArray("word_mean");
                StringBuffer sBuffer = new StringBuffer();
                kTBean.setUk(CommonUtil.jSONEmpty(contentObj, "ph_en"));
                kTBean.setUs(CommonUtil.jSONEmpty(contentObj, "ph_am"));
                kTBean.setUk_mp3(CommonUtil.jSONEmpty(contentObj, "ph_en_mp3"));
                kTBean.setUs_mp3(CommonUtil.jSONEmpty(contentObj, "ph_am_mp3"));
                // Each phonetic is added only if checkEmpty(..., 2) accepts it. With both present
                // the header reads 英[ uk ] followed by six spaces and 美[ us ].
                if (CommonUtil.checkEmpty(kTBean.getUk(),2)) {
                    sBuffer.append("英[ ").append(kTBean.getUk()).append(" ]");
                }
                if (CommonUtil.checkEmpty(kTBean.getUs(),2)) {
                    sBuffer.append("      ").append("美[ ").append(kTBean.getUs()).append(" ]");
                }

                // A blank line separates the phonetic header from the meanings only when the
                // header passes checkEmpty(..., 5).
                if (CommonUtil.checkEmpty(sBuffer.toString(),5)) {
                    sBuffer.append("\n").append("\n");
                }

                // Every meaning, including the last, ends with a newline.
                for (int i = 0; i < word_mean.length(); i++) {
                    sBuffer.append(word_mean.get(i)).append("\n");
                }
                kTBean.setDst(sBuffer.toString());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return kTBean;
    }

    /**
     * 本地主数据库查找
     *
     * @param w
     * @return
     */

    public static NetWordBean getMainData(
            String w) {
        // Stays null when no row matches or the query fails.
        NetWordBean mNetWordBean = null;
        SQLiteDatabase db = null;
        Cursor cc = null;
        DBOpenHelper dh = null;
        try {
            dh = new DBOpenHelper(EnglishDictApp.getInstance(), "ect");
            db = dh.getReadableDatabase();
            String ql = "select * from word where word = ?";
            String[] args = new String[]{w};
            // Crude stem handling: "cats" also queries "cat", and "making" queries "making", "mak"
            // and "make". A bare "ing" is shorter than 4, so it gets only the exact query.
            if (w.endsWith("s")) {
                ql = "select * from word where word in( ?, ?)";
                args = new String[]{w, w.substring(0, w.length() - 1)};
            } else {
                if (w.endsWith("ing") && w.length() >= 4) {
                    ql = "select * from word where word in( ?, ?, ?)";
                    args = new String[]{w, w.substring(0, w.length() - 3), w.substring(0, w.length() - 3) + "e"};
                }
            }
            // The word is bound as a parameter, not spliced into the SQL text.
            cc = db.rawQuery(ql, args);
            // Each row replaces the bean, so with several matches the last row returned wins. The
            // query sets no order.
            while (cc.moveToNext()) {
                mNetWordBean = new NetWordBean();
                mNetWordBean.setWord(cc.getString(cc.getColumnIndex("word")));
                mNetWordBean.setPhUk(cc.getString(cc.getColumnIndex("spell")));
                mNetWordBean.setPhUS(cc.getString(cc.getColumnIndex("spell_us")));
                mNetWordBean.setAdon(cc.getString(cc.getColumnIndex("adon")));
                mNetWordBean.setDetail(cc.getString(cc.getColumnIndex("tran")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception. A null w throws at endsWith, which is printed, and
            // null is returned.
            closeAll(db, dh, cc);
        }
        return mNetWordBean;
    }

    /**
     * 获得单词的经典例句
     *
     * @param w     单词
     * @param state 1 查 oppo 表，其他查 pra 表
     * @return
     */

    public static List<SentenceBean> getOppoSearch(String w, int state) {
        List<SentenceBean> contentList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        DBOpenHelper dh = null;
        try {
            dh = new DBOpenHelper(EnglishDictApp.getInstance(), "ect");
            db = dh.getReadableDatabase();
            // The word is reduced before the substring match, so "books" searches for "book" and
            // "reading" for "read".
            if (w.endsWith("s")) {
                w = w.substring(0, w.length() - 1);
            } else {
                if (w.endsWith("ing") && w.length() >= 4) {
                    w = w.substring(0, w.length() - 3);
                }
            }
            if (state == 1) {
                cursor = db.rawQuery("SELECT * FROM oppo WHERE en LIKE ?", new String[]{"%" + w + "%"});
            } else {
                cursor = db.rawQuery("SELECT * FROM pra WHERE en LIKE ?", new String[]{"%" + w + "%"});
            }
            while (cursor.moveToNext()) {
                SentenceBean mSentenceBean = new SentenceBean();
                mSentenceBean.setEnglish(cursor.getString(cursor.getColumnIndex("en")));
                // zh passes through ShanxueConrol.getDecodeStr, while en is used as stored.
                mSentenceBean.setChinese(ShanxueConrol.getDecodeStr(cursor.getString(cursor.getColumnIndex("zh"))));
                contentList.add(mSentenceBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeAll(db, dh, cursor);
        }
        // Never null. On error, the sentences collected so far are returned.
        return contentList;
    }

    /**
     * Closes in reverse order of opening, and any argument may be null. One exception silently
     * skips the remaining closes.
     */
    public static void closeAll(SQLiteDatabase db, DBOpenHelper dh, Cursor cc) {
        try {
            if (cc != null) {
                cc.close();
            }
            if (db != null) {
                db.close();
            }
            if (dh != null) {
                dh.close();
            }
        } catch (Exception e) {

        }
    }

    public static String getOkGet(String url) {
        try {
            Request request = new Request.Builder().url(url
            ).build();
            // execute() blocks until the response arrives, so callers such as getNetWordExplain
            // must not run on Android's main thread.
            Response mResponse = OkGo.getInstance().getOkHttpClient().newCall(request).execute();
            if (mResponse.isSuccessful()) {
                // string() reads the whole body and closes the response.
                return mResponse.body().string();
            }
            mResponse.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // An empty string, not null, signals any failure or non-success status.
        return "";
    }

}
