/*
 * Shows one news item as a bilingual reading page. The DailyInfo passed in the intent supplies the
 * header. A background thread loads the item's sentence pairs, and mHandler turns them into HTML
 * for the ShengxinWebView. mHandler is the hub for every step that touches the page: getData posts
 * 0 to render, the language dialog posts 18, and messages 28 and 29 carry a sentence index as obj
 * (mHandler is handed to the web view through initData). The stored show_zhen mode decides which
 * language each sentence shows and which icons it carries. destroyWebView drops pending messages
 * before it tears down the sound player and the web view.
 */
package com.ixtenia.ecdict;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.data.DailyInfo;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.data.LrcBean;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.NetUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.widget.ShengxinWebView;

import java.util.ArrayList;
import java.util.List;

public class NewsContent2 extends BaseActivity {

    private boolean isTore = false;

    private DailyInfo bean;

    public ShengxinWebView mWebView;
    private LinearLayout mProgressBar;

    public boolean cancelDownload = false;

    protected List<LrcBean> lrcList = new ArrayList<LrcBean>();
    /**
     * Local file that getData hands to DataAccess; it is built in onCreate from the content id.
     */
    private String fileName = "";

    private int webpos;
    private RelativeLayout rootLayout;

    private SoundPlayer soundPlayer;

    /**
     * Index of the sentence last accepted for reading aloud, or -1 when none is blocked. Message
     * 28 uses it to ignore repeat taps, and message 5 resets it.
     */
    private int playPosition = -1;

    /**
     * Per-sentence show/hide status for message 29, keyed by sentence index. It is recreated on
     * every render.
     */
    private SparseArray<String> maps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Keeps the screen awake while reading. A failure here is ignored so the rest of
            // onCreate still runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止主动锁屏
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_webview);


        Intent intent = getIntent();
        pos = intent.getIntExtra("pos", -1);
        bean = (DailyInfo) intent.getSerializableExtra("data");
        // Every later step reads bean (title, content id, thumbnail), so without it the activity
        // closes instead of rendering.
        if (bean == null) {
            finish();
            return;
        }

        initTitleBar("详情");


        // Example: content id 123 gives DB_TOPATH + "news123.ely".
        fileName = AppConfig.DB_TOPATH + "news" + bean.getContentid()
                + ".ely";

        // oldEnzh records the mode the page was rendered with; message 18 compares against it.
        // Modes 1 and 4 label the button "英文", 2 and 5 label it "中文", and any other value labels
        // it "中英".
        oldEnzh = PrefTool.getIntegerData("show_zhen", 0);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText((oldEnzh == 1 || oldEnzh == 4) ? "英文" : (oldEnzh == 2 || oldEnzh == 5) ? "中文" : "中英");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnZh();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);


        mWebView = (ShengxinWebView) findViewById(R.id.webview);
        mProgressBar = (LinearLayout) findViewById(R.id.web_progress);


        // The web view receives the progress bar and mHandler, the handler that all the messages
        // below go through.
        mWebView.initData(mProgressBar, mHandler);

        // Tapping the title bar scrolls the page back to the top.
        findViewById(R.id.top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWebView.scrollTo(0, 0);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 在后台线程加载句子数据
     */
    public void getData() {
        // Loads the sentences off the main thread and publishes them through the lrcList field
        // before posting 0, so the handler reads the new list. A null or empty result posts 188
        // instead. An exception is only printed and posts nothing, so the page stays as it was.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    lrcList = DataAccess.getTedVideoLrc(bean.getContentid(),
                            fileName, 2);

                    if (lrcList == null || lrcList.size() < 1) {
                        mHandler.sendEmptyMessage(188);
                        return;
                    }
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public void showEnZh() {
        int which = PrefTool.getIntegerData("show_zhen", 0);
        // The dialog has no entry for stored mode 3, so stored values from 3 up move down one row.
        // Example: stored 4 preselects row 3, and picking row 3 stores 4 again. Stored 3
        // preselects row 2, which stores 2.
        which = which >= 3 ? which - 1 : which;
        AlertDialog alertb = new AlertDialog.Builder(NewsContent2.this)
                .setTitle(R.string.play_model_enzh)
                .setSingleChoiceItems(
                        getResources().getStringArray(R.array.zhen_read_model),
                        which, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                int selected = whichButton >= 3 ? whichButton + 1 : whichButton;
                                PrefTool.putIntegerData("show_zhen", selected);
                                btnRight.setText((selected == 1 || selected == 4) ? "英文" : (selected == 2 || selected == 5) ? "中文" : "中英");
                                // The dialog only saves the mode and relabels the button. Message
                                // 18 decides how the page must change.
                                mHandler.sendEmptyMessage(18);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).create();
        alertb.show();
    }

    private int pos = -1;

    /**
     * 处理生成页面、中英切换、朗读句子和显示切换等消息
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    try {
                        // Rechecked here because a rebuild can also arrive from message 18, not
                        // only from getData.
                        if (lrcList == null || lrcList.size() < 1) {
                            mHandler.sendEmptyMessage(188);
                            return;
                        }

                        // Recreated on each render, so toggle states set through message 29 start
                        // over after a rebuild.
                        maps = new SparseArray<String>(lrcList.size());

                        StringBuffer sb = new StringBuffer();
                        {
                            sb.append("<div class=\"title\">").append(tranData(bean.getTitle())).append("</div>");
                            // The published time is reparsed from "yyyy-MM-dd HH:mm" and shown as
                            // "MM-dd HH:mm", which drops the year.
                            sb.append("<p class=\"time\">").append("<span class=\"fr\">").append(escapeHtml(bean.getUrl())).append("</span>").append("&nbsp;&nbsp;&nbsp;").append("<span>").append(CommonUtil.dateToString(CommonUtil.String2Date(bean.getPublished(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm")).append("</span>").append("</p>");
                            sb.append("<div class=\"cont\">");
                            if (NetUtil.hasNetwork(NewsContent2.this) && !TextUtils.isEmpty(bean.getThumb())) {
                                // The thumbnail is shown only with network access. Every "_s" is
                                // removed from its URL, e.g. "pic_s.jpg" becomes "pic.jpg".
                                String s = bean.getThumb().replace("_s", "");
                                // The URL is escaped twice over: jsString quotes it as a
                                // JavaScript string, and escapeHtml then encodes that code so its
                                // quotes cannot end the single-quoted onclick attribute.
                                sb.append("<div style=\"text-align:center;\">").append("<img src=\"").append(escapeHtml(s)).append("\" height=\"200px\" onclick='").append(escapeHtml("window.dict.openImage(" + jsString(s) + ")")).append("' />").append("</div>");
                            }
                        }
                        int enZh = PrefTool.getIntegerData("show_zhen", 0);
                        // The stored mode hides its other language from the start, as loadBrowserJS2 does.
                        String hideEn = (enZh == 2 || enZh == 5) ? " style=\"display:none\"" : "";
                        String hideCn = (enZh == 1 || enZh == 4) ? " style=\"display:none\"" : "";
                        // The ids en{i} and cn{i} let loadBrowserJS2/3 address one sentence by its
                        // list index. The same i is passed to window.dict.playAudio.
                        for (int i = 0; i < lrcList.size(); i++) {
                            sb.append("<span class=\"e\" id=\"en").append(i).append("\"").append(hideEn).append(">")
                                    .append(escapeHtml(lrcList.get(i).getEn()))
                                    .append("&nbsp;<img class=\"icon-sound\" align=\"center\" src=\"file:///android_asset/iflytek/sound.png\" onclick='window.dict.playAudio(" + i + ")'/>");
                            // Only mode 4 adds a second icon to the English span, and it calls
                            // showcn(i).
                            if (enZh == 4) {
                                sb.append("&nbsp;&nbsp;&nbsp;<img class=\"icon-sound\" align=\"center\" src=\"file:///android_asset/iflytek/showcn.png\" onclick='window.dict.showcn(" + i + ")'/>");

                            }
                            sb.append("</span>");


                            // The Chinese span is written only when CommonUtil.checkEmpty accepts
                            // the text, so cn{i} may be absent for some sentences.
                            if (CommonUtil.checkEmpty(lrcList.get(i).getZh())) {
                                sb.append("<span class=\"c\" id=\"cn").append(i).append("\"").append(hideCn).append(">").
                                        append(tranData(lrcList.get(i).getZh()));
                                // In mode 5 the icon sits on the Chinese span and still calls
                                // showcn(i).
                                if (enZh == 5) {
                                    sb.append("&nbsp;<img class=\"icon-sound\" align=\"center\" src=\"file:///android_asset/iflytek/showen.png\" onclick='window.dict.showcn(" + i + ")'/>");
                                }
                                sb.append("</span>");
                            }

                            String imageUrl = "";
                            if (CommonUtil.checkEmpty(lrcList.get(i).getImagePath())) {
                                imageUrl = lrcList.get(i).getImagePath();
                                // A path that does not start with "http" is prefixed with the
                                // fixed image base; one that does (including https) is used as
                                // given.
                                if (!lrcList.get(i).getImagePath().startsWith("http"))
                                    imageUrl = "http://cms.iyuba.cn/cms/news/image/" + lrcList.get(i).getImagePath();
                                sb.append("<center><br><img src=\"").append(escapeHtml(imageUrl)).append("\" style=\"width:100%;\" onclick='").append(escapeHtml("window.dict.openImage(" + jsString(imageUrl) + ")")).append("' /></center>");
                            }
                            sb.append("<p>&nbsp;</p>");
                        }


                        sb.append("<p>&nbsp;</p>").append("<p>&nbsp;</p>").append("<br>")
                                .append("</div>");


                        // mWebView is null after destroyWebView, so a late message builds the HTML
                        // but loads nothing.
                        if (null != mWebView) {
                            mWebView.load(sb.toString());
                        }
                        startTime = System.currentTimeMillis();
                    } catch (Throwable e) {
                    }
                    break;
                case 18:
                    try {
                        if (null != mWebView) {
                            int enZh = PrefTool.getIntegerData("show_zhen", 0);

                            // An unchanged mode returns here, before super.handleMessage is
                            // reached.
                            if (enZh == oldEnzh)
                                return;

                            // Modes 0 to 2 differ only in which spans are hidden, so
                            // loadBrowserJS2 can switch them in place (e.g. 1 to 2). If either
                            // side is 3 or higher, the markup differs by its icons, so the page is
                            // rebuilt through message 0 (e.g. 1 to 4).
                            if (oldEnzh < 3 && enZh < 3)
                                CommonUtil.loadBrowserJS2(mWebView, enZh);
                            else
                                mHandler.sendEmptyMessage(0);

                            // Updated only after the dispatch above. A rebuild reads show_zhen
                            // again when message 0 runs.
                            oldEnzh = enZh;
                        }

                    } catch (Exception e) {
                    }
                    break;

                case 28: {
                    try {
                        // msg.obj must be a String holding the sentence index. Anything else, or
                        // an index past the list, throws and the tap is dropped.
                        int position = Integer.parseInt(((String) msg.obj).trim());

                        // Tapping the same sentence again is ignored until message 5 clears
                        // playPosition. Example: tap 3 plays, a second tap on 3 within 5 s does
                        // nothing, and after that it plays again.
                        if (playPosition == position)
                            return;

                        playPosition = position;

                        // Each accepted tap schedules one clear. Any earlier pending clear also
                        // resets playPosition, whichever index scheduled it.
                        mHandler.sendEmptyMessageDelayed(5, 5000);

                        // The player is created on the first read-aloud and reused afterwards.
                        // destroyWebView releases it.
                        if (soundPlayer == null) {
                            soundPlayer = SoundPlayer.getSoundPlayer();
                            soundPlayer.initTttsSpeechs(NewsContent2.this, "");
                        }

                        // Texts of at most 300 characters go through playAudioYD, and longer ones
                        // through playAudioJS.
                        if (lrcList.get(position).getEn().length() <= 300)
                            soundPlayer.playAudioYD(lrcList.get(position).getEn(), true);
                        else
                            soundPlayer.playAudioJS(lrcList.get(position).getEn());
                    } catch (RuntimeException e) {
                    } catch (Throwable e) {
                    }
                }
                break;

                case 29: {
                    if (mWebView != null) {
                        int position = 0;
                        try {
                            // If obj does not parse, the toggle falls back to sentence 0.
                            position = Integer.parseInt(msg.obj.toString());
                        } catch (Throwable e) {
                        }

                        String status = maps.get(position);

                        // Flips the stored status: missing or without "1" becomes "1", and one
                        // containing "1" becomes "0". Example: first tap "1", second "0", third
                        // "1".
                        if (CommonUtil.checkEmpty(status) && status.contains("1"))
                            status = "0";
                        else
                            status = "1";

                        maps.put(position, status);

                        // The raw obj string is passed to loadBrowserJS3, not the parsed position.
                        CommonUtil.loadBrowserJS3(mWebView, msg.obj.toString(), status);
                    }
                    break;
                }

                case 5: {
                    playPosition = -1;
                    break;
                }
            }
            super.handleMessage(msg);
        }

    };

    private long startTime = 0;

    private int oldEnzh = -1;

    /**
     * Null becomes an empty string, so a missing field prints nothing instead of "null".
     */
    private static String escapeHtml(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    private static String jsString(String value) {
        StringBuilder out = new StringBuilder("\"");
        if (value != null) {
            for (int k = 0; k < value.length(); k++) {
                char c = value.charAt(k);
                if (c == '\\' || c == '"' || c == '\'') {
                    out.append('\\').append(c);
                } else if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
        }
        return out.append('"').toString();
    }

    @Override
    protected void initViewsAndEvents() {

        getData();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * Pending messages, including a delayed 5, are removed first so none runs against a destroyed
     * view. The web view is detached from its parent before it is stopped and destroyed. onPause
     * runs only on API 9 and up, and destroy only on API 18 and up. Any failure is swallowed.
     */
    private void destroyWebView() {


        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.releaseMedia();
            soundPlayer = null;
        }

        try {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                mWebView.onPause();
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                mWebView.destroy();
            // The handler's null checks on mWebView rely on this reset.
            mWebView = null;
        } catch (Throwable e) {
        }

    }

}
