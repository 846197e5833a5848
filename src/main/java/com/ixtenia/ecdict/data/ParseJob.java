/*
 * Turns translation-service responses into TranslateBean objects, with one static parser for JSON
 * and one for XML. Neither throws: getYData returns null on any failure, and getXmlInfo returns
 * whatever bean it had built when parsing stopped.
 */
package com.ixtenia.ecdict.data;

import android.util.Xml;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ParseJob {
    public static TranslateBean getYData(String data) {

        try {
            JSONObject json = new JSONObject(data);
            JSONArray list = json.getJSONArray("translateResult");
            // Cuts two characters from each end of the array's JSON text, so a nested single-entry
            // array such as [[{"src":"a","tgt":"b"}]] becomes {"src":"a","tgt":"b"}; input of
            // another shape can make the parse below throw, which returns null.
            String jo = list.toString().substring(2, list.toString().length() - 2);
            JSONObject jo1 = new JSONObject(jo);
            TranslateBean Tb = new TranslateBean();
            Tb.setSrc(jo1.getString("src").toString());
            Tb.setDst(jo1.getString("tgt").toString());
            return Tb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static TranslateBean getXmlInfo(String response) {
        TranslateBean mTranslateBean = null;
        StringReader read = null;
        try {
            // 实例化一个xml解析器
            XmlPullParser mPullParser = Xml.newPullParser();
            read = new StringReader(response);
            mPullParser.setInput(read);
            // 获得当前标签类型（开始 ，结束 ，内容 ，空文档）
            int type = mPullParser.getEventType();
            // 判断当前type不等于文档结束就一直
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    // 文档开始
                    case XmlPullParser.START_DOCUMENT:
                        // The bean exists only after START_DOCUMENT, so later input or translation
                        // tags have something to fill; a response with neither tag leaves both
                        // fields unset.
                        mTranslateBean = new TranslateBean();
                        break;
                    case XmlPullParser.START_TAG:
                        // 得到当前节点
                        if ("input".equals(mPullParser.getName())) {
                            // nextText reads the element's text and moves to its end tag, so the
                            // next() at the bottom of the loop continues after the element.
                            mTranslateBean.setSrc(mPullParser.nextText().trim());
                        } else if ("translation"
                                .equals(mPullParser.getName())) {
                            mTranslateBean.setDst(mPullParser.nextText().trim());
                        }
                        break;
                }
                type = mPullParser.next();
            }
        } catch (Exception e) {
            // Errors are only printed; the bean built so far, possibly partly filled or null, is
            // still returned.
            System.out.println("CustomFunction:getData---->" + e.getMessage());
        } finally {
            // The reader is closed on every path, including after a parse error.
            if (read != null) {
                read.close();
            }
        }
        return mTranslateBean;
    }
}
