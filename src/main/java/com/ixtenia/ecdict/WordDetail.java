/*
 * Shows one dictionary entry. The bundled databases are first checked, or extracted from an asset
 * archive. A worker thread then looks the word up in SQLite, and a main-thread Handler turns the
 * numbered result messages into phonetic labels, an extra line and an HTML page in a WebView.
 * Control runs initViewsAndEvents → copyData → createDataBase/checkDataBase → message 999 →
 * getTipData → message 2 (found) or 1 (not found). Message 1 either hands the word to NetWord when
 * a network exists or runs the offline TransEngine and reports through message 87. The fields
 * bean, wordBean and localTran are written on worker threads just before their message is sent and
 * read by the Handler; the page calls back through the "dict" JavaScript bridge to open a word
 * popup.
 */
package com.ixtenia.ecdict;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.simple.widget.media.ZipNativeUtils;
import com.simple.widget.smartext.NetWordBean;
import com.simple.widget.smartext.WordPopWindow;
import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.data.DBOpenHelper;
import com.ixtenia.ecdict.data.EnglishBean;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.HoneyUtil;
import com.ixtenia.ecdict.util.NetUtil;
import com.ixtenia.ecdict.util.Pinyin4jUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.util.Translation;
import com.ixtenia.framework.download.ZipUtils;
import com.ixtenia.ecdict.widget.NewDataToast;
import com.youdao.localtransengine.TransEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class WordDetail extends BaseActivity {

    private Button btnMore;

    private WebView mWebView = null;

    private String word = null;
    /**
     * Its prefix picks the lookup path in getTipData: "dict…" uses the English tables plus the ect
     * database, "cedict…" the Chinese ones. The same string is also the table name, quoted by
     * quoteIdentifier.
     */
    private String dbName = null;
    /**
     * Set by the getTipData worker. Message 2 is only sent when it is non-null, which is why case
     * 2 of the Handler reads it without a check.
     */
    private EnglishBean bean = null;

    private TextView soundUs, soundUk;
    private TextView textWord, textAdon;

    private SoundPlayer soundPlayer;
    private String description;
    private int type = 1;//1简体，其他繁体
    /**
     * Only filled on the "dict" path from the ect database; on the "cedict" path it stays null, so
     * case 2 shows dashes and takes the headword from bean.
     */
    private NetWordBean wordBean;
    /**
     * Written by the offline-translation thread in case 1 and shown by case 87. It is empty when
     * the engine returns the input unchanged.
     */
    private String localTran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        Intent intent = getIntent();
        word = intent.getStringExtra("word");
        dbName = intent.getStringExtra("dbName");
        initTopShow();
        initTitleBar("单词详解");
        initView();
        initListener();
        mHandler.sendEmptyMessageDelayed(80, 1000);
        // Failures while recording history are swallowed, so they cannot stop the screen from
        // opening.
        try {
            HoneyUtil.addHistory(this, word);
        } catch (Exception e) {

        }
    }

    public void initView() {
        btnMore = (Button) findViewById(R.id.btn_more);
        soundUs = (TextView) findViewById(R.id.text_sound_us);
        soundUk = (TextView) findViewById(R.id.text_sound_uk);
        textWord = (TextView) findViewById(R.id.text_word);
        textAdon = (TextView) findViewById(R.id.text_adon);
        mWebView = (WebView) findViewById(R.id.wv_detail);
        // JavaScript must be on both for the "dict" bridge and for the script
        // CommonUtil.loadBrowserJS injects after each page load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        mWebView.setWebViewClient(mWebPageClient);
        // Page scripts reach InJavaScriptLocalObj as window.dict. On API 17 and later only its
        // @JavascriptInterface methods are callable from JS.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "dict");
        View search = findViewById(R.id.img_world);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon opens NetWord with type 1, the same launch that Handler case 1
                // makes when the local lookup fails and a network is present.
                startActivity(new Intent(WordDetail.this, NetWord.class).putExtra("type", 1).putExtra("word", word));
                onStartActivityAnim();
            }
        });
    }

    /**
     * Bridge object registered as "dict"; queryWordNative lets a word picked in the rendered entry
     * open a WordPopWindow anchored to mWebView.
     */
    class InJavaScriptLocalObj {
        @JavascriptInterface
        public void queryWordsWithPosition(String word) {

        }

        @JavascriptInterface
        public void queryWordNative(final String word, float dx, float dy) {
            // Words that CommonUtil.checkEmpty rejects open no popup.
            if (CommonUtil.checkEmpty(word)) {
                // The bridge is called on the WebView's own thread; the popup is made on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new WordPopWindow(WordDetail.this, word, mWebView).showPopWindow();
                    }
                });
            }
        }
    }

    public void initListener() {
        // btnRight comes from BaseActivity. Here it is made visible and turned into an
        // add-to-my-words button that confirms with the detail_add string.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.top_button_right_selector);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoneyUtil.addMyWord(WordDetail.this, word);
                NewDataToast.makeText(WordDetail.this, getResources().getString(R.string.detail_add), true).show();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 separates this "more" launch from the type-1 launches of the search icon
                // and of Handler case 1.
                Intent intent = new Intent();
                intent.setClass(WordDetail.this, NetWord.class);
                intent.putExtra("word", word);
                intent.putExtra("type", 2);
                startActivity(intent);
                onStartAnim();
            }
        });
        soundUk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UK label passes type 1 and the US label type 2 to playNetAudio, which
                // forwards the number to SoundPlayer.playAudioYD.
                if (SurfaceTools.checkEmpty(word)) {
                    playNetAudio(word, 1);
                }
            }
        });

        soundUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SurfaceTools.checkEmpty(word)) {
                    playNetAudio(word, 2);
                }
            }
        });

    }


    public void initTopShow() {
        // Runs before the views are built, so type is known when getChinaData later picks its
        // column. With automatic language on, the default locale's country picks the setting: "CN"
        // gives cn, "HK" or "TW" give tw, and anything else, including an empty country, gives cn.
        if (SurfaceTools.getAutoLanguage(this)) {
            String country = Locale.getDefault().getCountry();
            if (country == null) country = "CN";
            if (country.contains("CN")) {
                SurfaceTools.setNowLanguage(this, "cn");
            } else if (country.contains("HK")) {
                SurfaceTools.setNowLanguage(this, "tw");
            } else if (country.contains("TW")) {
                SurfaceTools.setNowLanguage(this, "tw");
            } else {
                SurfaceTools.setNowLanguage(this, "cn");
            }
        }
        type = SurfaceTools.whatLanguages();
        try {
            // trans_bar is stored as true from KitKat on, but false on tablets. Any exception,
            // including one from isTablet, also stores false.
            PrefTool.putBooleanData("trans_bar", Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
            if (AppConfig.isTablet(this))
                PrefTool.putBooleanData("trans_bar", false);
        } catch (Exception e) {
            PrefTool.putBooleanData("trans_bar", false);
        }

    }


    @Override
    public String tranData(String str) {
        // Overrides BaseActivity's hook; case 2 passes each explanation through it before building
        // the page.
        return SurfaceTools.getTranData(this, str);
    }


    public void getTipData() {
        // Database I/O runs on a new thread. If dbName is null, startsWith throws a
        // NullPointerException, and the catch turns it into message 1, as it does any query
        // failure. A dbName with neither prefix leaves bean null and also yields message 1.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (dbName.startsWith("dict")) {
                        bean = getEngData(dbName, word.trim());
                        // getMainData reads phonetics and the extra line from the separate ect
                        // database; if it fails, wordBean is only left null and the message sent
                        // does not change.
                        wordBean = getMainData(word.trim());
                    } else if (dbName.startsWith("cedict")) {
                        bean = getChinaData(dbName, word, type);
                    }
                    if (bean != null) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(1);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 组装html网页
     */
    private String getHtmlData(String word, String data) {
        // The entry starts with an <h2> headword; a <h5> block directly after it, within
        // word.length()+10 characters, is taken as the pronunciation. Example "<h2>好</h2><h5>[
        // hao]</h5><ol>…": end is 5, which is within 1+10, so the body starts after "</h5>". If
        // soundUs still shows the "----" placeholder, it becomes "美 [ hao]" and the UK label is
        // hidden.
        int start = 0;
        int end = data.trim().indexOf("</h2><h5>");

        // Otherwise the body starts after the first "</h2>", dropping the heading, or at 0 when
        // there is none.
        if (end == -1 || end > word.length() + 10) {
            start = data.trim().indexOf("</h2>");
            if (start != -1) {
                start = start + 5;
            } else {
                start = 0;
            }
        } else {
            start = data.trim().indexOf("</h5>") + 5;
            if (soundUs.getText().toString().contains("----")) {
                soundUs.setText("美 " + data.substring(end + 9, start - 5));
                soundUk.setVisibility(View.GONE);
            }
        }
        // The page links the bundled dict.css and fixes the viewport to device width with zooming
        // off; the headword itself is shown natively in textWord.
        return "<html><head>" +
                "<link rel=\"stylesheet\" href=\"file:///android_asset/dict.css\" type=\"text/css\"/>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "</head><body>"
                + data.substring(start, data.length())
                + "</body></html>";
    }

    public NetWordBean getMainData(String word) {
        // Looks the word up case-insensitively (COLLATE NOCASE) in the word table of the ect
        // database, also trying base forms made by stripping one suffix. It returns the single
        // LIMIT 1 row, or null.
        DBOpenHelper helper = null;
        Cursor myCursor = null;
        SQLiteDatabase sdb = null;
        NetWordBean bean = null;
        try {
            helper = new DBOpenHelper(this, "ect");
            sdb = helper.getReadableDatabase();
            String sSql;
            String[] selectionArgs;
            // The rules are tried in order: "watches" → watches, watch, watchs, watche; "runs" →
            // runs, run; "making" → making, mak, make; "played" → played, play, playe. The "es",
            // "ing" and "ed" rules need four letters, so "yes" falls to the "s" rule (yes, ye) and
            // "red" to the exact match; the "s" rule has no length check.
            if (word.endsWith("es") && word.length() >= 4) {
                sSql = "select word,spell,spell_us,adon,tran from word where word in( ?,?,?,?) COLLATE NOCASE limit 1";
                selectionArgs = new String[]{word, word.substring(0, word.length() - 2),
                        word.substring(0, word.length() - 2) + "s", word.substring(0, word.length() - 2) + "e"};
            } else if (word.endsWith("s")) {
                sSql = "select word,spell,spell_us,adon,tran from word where word in( ?,?) COLLATE NOCASE limit 1";
                selectionArgs = new String[]{word, word.substring(0, word.length() - 1)};
            } else if (word.endsWith("ing") && word.length() >= 4) {
                sSql = "select word,spell,spell_us,adon,tran from word where word in( ?,?,?) COLLATE NOCASE limit 1";
                selectionArgs = new String[]{word, word.substring(0, word.length() - 3),
                        word.substring(0, word.length() - 3) + "e"};
            } else if (word.endsWith("ed") && word.length() >= 4) {
                sSql = "select word,spell,spell_us,adon,tran from word where word in( ?,?,?) COLLATE NOCASE limit 1";
                selectionArgs = new String[]{word, word.substring(0, word.length() - 2),
                        word.substring(0, word.length() - 2) + "e"};
            } else {
                sSql = "select word,spell,spell_us,adon,tran from word where word = ? COLLATE NOCASE limit 1";
                selectionArgs = new String[]{word};
            }
            // With several candidates present the query does not rank the exact word first; LIMIT
            // 1 keeps whichever row SQLite yields.
            myCursor = sdb.rawQuery(sSql, selectionArgs);
            while (myCursor.moveToNext()) {
                //使用名称获取查询的结果
                bean = new NetWordBean();
                bean.setWord(myCursor.getString(myCursor.getColumnIndex("word")));
                bean.setPhUk(myCursor.getString(myCursor.getColumnIndex("spell")));
                bean.setPhUS(myCursor.getString(myCursor.getColumnIndex("spell_us")));
                bean.setAdon(myCursor.getString(myCursor.getColumnIndex("adon")));
                bean.setDetail(myCursor.getString(myCursor.getColumnIndex("tran")));
            }
        } catch (Exception e) {
            // Errors are only printed, and the caller then gets null.
            e.printStackTrace();
        } finally {
            closeAll(sdb, helper, myCursor);
        }
        return bean;
    }

    /**
     * 获取英汉本地数据
     *
     * @param tableName 表名
     * @param word      单词
     * @return EnglishBean
     */
    public EnglishBean getEngData(String tableName, String word) {
        // Always opens the ecdict database; tableName only names the table inside it.
        DBOpenHelper helper = null;
        Cursor myCursor = null;
        SQLiteDatabase sdb = null;
        EnglishBean bean = null;
        try {
            helper = new DBOpenHelper(this, "ecdict");
            sdb = helper.getReadableDatabase();
            String sSql;
            String[] selectionArgs;
            String table = quoteIdentifier(tableName);
            // Only the "s" and "ing" rules apply here, with no NOCASE collation and no LIMIT, so
            // several rows can come back.
            if (word.endsWith("s")) {
                sSql = "select word,description from " + table + " where word in( ?,?)";
                selectionArgs = new String[]{word, word.substring(0, word.length() - 1)};
            } else if (word.endsWith("ing") && word.length() >= 4) {
                sSql = "select word,description from " + table + " where word in( ?,?,?)";
                selectionArgs = new String[]{word, word.substring(0, word.length() - 3),
                        word.substring(0, word.length() - 3) + "e"};
            } else {
                sSql = "select word,description from " + table + " where word = ?";
                selectionArgs = new String[]{word};
            }

            // Any failure below is swallowed and returns null, which getTipData reports as message
            // 1.
            myCursor = sdb.rawQuery(sSql, selectionArgs);
            // With at most one row, that row is taken even if it is a base form: "cats" with only
            // "cat" stored returns cat. With two or more rows, only a row whose word equals the
            // input exactly (case-sensitive) is kept, so "cats" with both stored returns cats, and
            // null comes back if nothing matches exactly.
            int count = myCursor.getCount();
            while (myCursor.moveToNext()) {
                String wordFromDb = myCursor.getString(myCursor.getColumnIndex("word"));
                if (count < 2) {
                    //使用名称获取查询的结果
                    bean = new EnglishBean();
                    bean.setWord(wordFromDb);
                    bean.setExplain(myCursor.getString(myCursor.getColumnIndex("description")));
                } else {
                    if (wordFromDb.equals(word)) {
                        bean = new EnglishBean();
                        bean.setWord(wordFromDb);
                        bean.setExplain(myCursor.getString(myCursor.getColumnIndex("description")));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            closeAll(sdb, helper, myCursor);
        }
        return bean;
    }

    /**
     * 获取汉英本地数据
     *
     * @param tableName 表名
     * @param word      单词
     * @return EnglishBean
     */
    public EnglishBean getChinaData(String tableName, String word, int language) {
        // Opening the database sits outside the try, so a failure there propagates to getTipData,
        // which sends message 1. Query errors inside the try are swallowed and give null.
        Translation trans = new Translation(this);
        DBOpenHelper helper = new DBOpenHelper(this, "cedict");
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor myCursor = null;
        EnglishBean bean = null;
        try {
            // Language 1 matches the simplified column simWord; any other value matches the
            // traditional column traWord.
            if (language == 1) {
                myCursor = sdb.rawQuery("select simWord,description from " + quoteIdentifier(tableName) + " where simWord = ?", new String[]{word});
            } else {
                myCursor = sdb.rawQuery("select traWord,description from " + quoteIdentifier(tableName) + " where traWord = ?", new String[]{word});
            }
            // When several rows match, each one rebuilds bean, so the last row wins.
            while (myCursor.moveToNext()) {
                //使用名称获取查询的结果
                bean = new EnglishBean();
                StringBuffer sb = new StringBuffer();
                StringBuffer html = new StringBuffer();
                if (language == 1) {
                    bean.setWord(myCursor.getString(myCursor.getColumnIndex("simWord")));
                    sb.append(myCursor.getString(myCursor.getColumnIndex("description")));
                    // Only on the simplified path does the description go through
                    // Translation.translate with mode "fan2Jian" before formatting; the other path
                    // uses it as stored.
                    trans.translate(sb, "fan2Jian");

                    // The markup has the shape getHtmlData expects: the headword in <h2>, pinyin
                    // from Pinyin4jUtil in <h5>, then one list item per "/"-separated sense, so
                    // "good/fine" gives two <li> items.
                    html.append("<h2>" + word + "</h2>");
                    html.append("<h5>[ " + Pinyin4jUtil.getPinYin(word) + "]</h5><ol>");
                    String[] result = sb.toString().split("/");
                    for (int i = 0; i < result.length; i++) {
                        html.append("<li><h4>");
                        html.append(result[i]);
                        html.append("</h4></li>");
                    }
                    html.append("</ol>");
                    bean.setExplain(html.toString());

                } else {
                    bean.setWord(myCursor.getString(myCursor.getColumnIndex("traWord")));
                    sb.append(myCursor.getString(myCursor.getColumnIndex("description")));

                    html.append("<h2>" + word + "</h2>");
                    html.append("<h5>[ " + Pinyin4jUtil.getPinYin(word) + "]</h5><ol>");
                    String[] result = sb.toString().split("/");
                    for (int i = 0; i < result.length; i++) {
                        html.append("<li><h4>");
                        html.append(result[i]);
                        html.append("</h4></li>");
                    }
                    html.append("</ol>");
                    bean.setExplain(html.toString());
                }
            }
        } catch (Exception e) {
        } finally {
            closeAll(sdb, null, myCursor);
        }
        return bean;
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in SQL double quotes and doubles any quote inside it, so ab"c becomes
        // "ab""c" and is read as one identifier. Table names cannot be bound as ? parameters.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public void closeAll(SQLiteDatabase sdb, DBOpenHelper helper, Cursor myCursor) {
        //关闭游标和数据库
        try {
            // Closes the cursor, then the database, then the helper, skipping null arguments. An
            // exception from one close is swallowed and skips the closes after it.
            if (myCursor != null) {
                myCursor.close();
            }
            if (sdb != null) {
                sdb.close();
            }
            if (helper != null) {
                helper.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every case runs on the UI
     * thread and may touch views. Worker threads reach it only through the message numbers below.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 999: the databases passed checkDataBase, so the lookup starts; the loading
                // dialog stays until case 1 or 2.
                case 999:
                    getTipData();
                    break;
                // 88: preparation failed; the loading dialog is hidden and the blocking error
                // dialog is shown.
                case 88:
                    dismissDialog();
                    showError();
                    break;
                case 87:
                    // 87: shows the offline translation, or a notice asking for a network
                    // connection when CommonUtil.checkEmpty rejects localTran.
                    if (CommonUtil.checkEmpty(localTran)) {
                        textAdon.setText(localTran);
                    } else {
                        textAdon.setText("没有找到这个词汇，请连接网络以便于查找。");
                    }
                    break;
                case 80:
                    break;
                case 1:
                    // 1: nothing was found locally. With a network the word goes to NetWord and
                    // this screen finishes. Without one, an offline translation runs on a worker
                    // thread that sends 87 even on failure.
                    textWord.setText(word);
                    dismissDialog();
                    if (NetUtil.hasNetwork(WordDetail.this)) {
                        startActivity(new Intent(WordDetail.this, NetWord.class).putExtra("type", 1).putExtra("word", word));
                        onStartActivityAnim();
                        finish();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TransEngine tranEngine = TransEngine.getInstance();
                                    String tran;
                                    // TransEngine.isChinese picks the direction,
                                    // Chinese-to-English or English-to-Chinese, before the text is
                                    // translated.
                                    if (tranEngine.isChinese(word)) {
                                        tranEngine.checkC2E();
                                        tran = tranEngine.startTran(word);
                                    } else {
                                        tranEngine.checkE2C();
                                        tran = tranEngine.startTran(word);
                                    }
                                    // A result equal to the input after trimming counts as no
                                    // translation, so 87 shows the notice instead of echoing the
                                    // word back.
                                    localTran = tran.trim().equals(word.trim()) ? "" : tran;
                                    mHandler.sendEmptyMessage(87);
                                } catch (Exception e) {
                                    mHandler.sendEmptyMessage(87);
                                }
                            }
                        }).start();

                    }
                    break;
                case 2:
                    // 2: a local entry exists, so bean is non-null here.
                    dismissDialog();
                    if (wordBean != null) {
                        // Missing phonetics show as "----". getHtmlData later looks for that
                        // placeholder on the US label and fills it from the entry's <h5> block.
                        if (CommonUtil.checkEmpty(wordBean.getPhUS())) {
                            soundUs.setText("美 " + wordBean.getPhUS());
                        } else {
                            soundUs.setText("美 ----");
                        }
                        soundUk.setVisibility(View.VISIBLE);
                        if (CommonUtil.checkEmpty(wordBean.getPhUk())) {
                            soundUk.setText("英 " + wordBean.getPhUk());
                        } else {
                            soundUk.setText("英 ----");
                        }
                        if (CommonUtil.checkEmpty(wordBean.getAdon())) {
                            textAdon.setText(wordBean.getAdon());
                            textAdon.setVisibility(View.VISIBLE);
                        } else {
                            textAdon.setVisibility(View.GONE);
                        }

                        textWord.setText(wordBean.getWord());
                    } else {
                        // No ect row, which is always the case on the cedict path: both labels
                        // show dashes and the headword comes from bean.
                        soundUs.setText("美 ----");
                        soundUk.setText("英 ----");
                        textWord.setText(bean.getWord());
                        textAdon.setText("");
                    }
                    // The explanation goes through tranData, is wrapped by getHtmlData and is
                    // loaded as UTF-8 HTML.
                    mWebView.loadDataWithBaseURL("about:blank", getHtmlData(bean.getWord(), tranData(bean.getExplain())), "text/html", "utf-8", "");
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private WebViewClient mWebPageClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After every page load, CommonUtil.loadBrowserJS injects its script into the view.
            CommonUtil.loadBrowserJS(view);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load inside this same WebView; every other scheme is consumed
            // by returning true and is not opened.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }

            return true;
        }
    };

    @JavascriptInterface
    public void play() {
        if (SurfaceTools.checkEmpty(word)) {
            if (word.contains(" ") || word.contains(".") || word.contains("-")) {
                playNetAudio(word, 1);
            } else {
                playNetAudio(word, 1);
            }
        }
    }

    /**
     * 播放
     */
    public void playNetAudio(String word, int type) {
        // Creates and initialises the SoundPlayer lazily when initViewsAndEvents has not set it or
        // onDestroy has cleared it. Playback errors are swallowed.
        try {
            if (soundPlayer == null) {
                soundPlayer = SoundPlayer.getSoundPlayer();
                soundPlayer.initTttsSpeechs(this, "");
            }
            soundPlayer.playAudioYD(word, type, true);
        } catch (Exception e) {

        }
    }

    public void copyData() {
        // Extracts and verifies the databases off the UI thread. The loading dialog is dismissed
        // later by Handler case 88, 1 or 2, not here, and a thrown exception is treated like a
        // failed check.
        showLoadDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    createDataBase();
                    if (checkDataBase()) {
                        mHandler.sendEmptyMessage(999);
                    } else {
                        mHandler.sendEmptyMessage(88);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(88);
                }
            }
        }).start();
    }

    public void createDataBase() {
        // Does nothing when checkDataBase already passes. Otherwise the asset is copied to
        // DB_TOPATH/playjoke.zip if that file is absent, unzipped into DB_TOPATH and deleted, and
        // copyData re-checks the result.
        if (!checkDataBase()) {
            try {
                String unzip_path = AppConfig.DB_TOPATH + "playjoke" + ".zip";
                File zip_file = new File(unzip_path);
                try {
                    if (!zip_file.exists()) {
                        copyDataBase();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A copy failure above is only printed, and unzipping still goes ahead. The native
                // unzip1 is tried first; a nonzero return, or any Throwable including an Error,
                // sets checkZip to 1 and switches to the Java ZipUtils.unzipFiles.
                int checkZip;
                try {
                    checkZip = ZipNativeUtils.unzip1(zip_file.getAbsolutePath(), AppConfig.DB_TOPATH);
                } catch (Throwable e) {
                    checkZip = 1;
                }
                if (checkZip != 0) {
                    ZipUtils.unzipFiles(zip_file, AppConfig.DB_TOPATH);
                }
                // The archive is removed after extraction; checkDataBase measures only the
                // extracted files.
                zip_file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showError() {
        // When external storage is available, the whole DB_TOPATH folder is deleted, so the next
        // checkDataBase fails and extraction starts again from the asset. The dialog then cannot
        // be cancelled, and its only button finishes the activity; all its texts go through
        // SurfaceTools.getTranData.
        if (ZipUtils.checkSDAvaibable()) {
            String path = AppConfig.DB_TOPATH;
            File file = new File(path);
            if (file.exists()) {
                ZipUtils.delFolder(path);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(SurfaceTools.getTranData(this, "初始化失败"))
                .setMessage(SurfaceTools.getTranData(this, "初始化数据失败，无法使用。\n可能是以下原因:\n1.内存卡不存在\n2.内存卡的内存不足\n3.手机的配置较低不能完成数据的初始化\n请检查是否正常！"))
                .setPositiveButton(SurfaceTools.getTranData(this, "关闭"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WordDetail.this.finish();
                            }
                        });
        builder.setCancelable(false).create().show();
    }

    /**
     * 判断数据库是否存在
     *
     * @return false or true
     */
    private boolean checkDataBase() {
        // Passes only when ecdict, cedict and ect all exist under DB_TOPATH and reach their
        // minimum byte sizes. An ecdict of 1,000,000 bytes, for example, is below 2821100 and
        // fails. Any exception also fails and sets AppConfig.tryTimes to 1.
        boolean checkdb = true;
        try {
            //这些文件应该存在，而且需要满足一定的大小，否则copy解压失败
            File file = new File(AppConfig.DB_TOPATH + "ecdict");
            if (!file.exists() || file.length() < 2821100) {
                return false;
            }
            file = new File(AppConfig.DB_TOPATH + "cedict");
            if (!file.exists() || file.length() < 1438300) {
                return false;
            }
            file = new File(AppConfig.DB_TOPATH + "ect");
            if (!file.exists() || file.length() < 10788000) {
                return false;
            }
        } catch (Exception e) {
            checkdb = false;
            AppConfig.tryTimes = 1;
            System.out.println("数据库不存在");
        }
        return checkdb;
    }

    /**
     * 复制数据库
     */
    private void copyDataBase() throws IOException {
        // Copies the asset playjoke.idx byte for byte to DB_TOPATH/playjoke.zip, creating the
        // directory first; createDataBase then unzips that file.
        String unzip_path = AppConfig.DB_TOPATH + "playjoke" + ".zip";
        File file = new File(AppConfig.DB_TOPATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File zip_file = new File(unzip_path);
        if (!zip_file.exists()) {
            zip_file.createNewFile();
        }
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = getAssets().open("playjoke" + ".idx");
            myOutput = new FileOutputStream(unzip_path);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            // The nested finally closes the input even when closing the output throws.
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
            } finally {
                if (myInput != null) {
                    myInput.close();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releasing and clearing soundPlayer means a later playNetAudio call builds a new one.
        if (soundPlayer != null) {
            soundPlayer.releaseMedia();
            soundPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initViewsAndEvents() {
        // BaseActivity hook. It prepares the sound player, calls SurfaceTools.getFirstLoading and
        // getPermission, then copyData starts the database chain that ends in the lookup.
        soundPlayer = SoundPlayer.getSoundPlayer();
        soundPlayer.initTttsSpeechs(this, "");
        SurfaceTools.getFirstLoading(this);
        getPermission();
        copyData();
    }
}
