/*
 * Shows a floating card that translates text passed in by a share intent or a text-selection
 * action, and lets the user hear the source or the result, copy the result, or close the card.
 * onCreate reads the text and wires the views, then onResume starts transData. transData picks a
 * direction, then tries the on-device engine and two web services on a worker thread. Every
 * outcome reaches mHandler, which stores the bean through dao and fills tvTran on the main thread,
 * or shows an error toast. A touch outside the card or the close button finishes the activity.
 */
package com.ixtenia.ecdict.search;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.simple.widget.smartext.NetWordDict;
import com.ixtenia.ecdict.ActivityMain;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.DBOpenOperate;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.data.ParseJob;
import com.ixtenia.ecdict.data.TranslateBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.StringUtils;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.youdao.localtransengine.TransEngine;

import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProcessText extends AppCompatActivity implements View.OnClickListener {

    private CardView floatView;
    private SoundPlayer mSoundPlayer;
    private ImageButton btnSpeak, btnSpeakO;
    private TextView tvTran, tvTranO;
    private String textSelect;
    /**
     * Stays null until the end of onCreate, and mHandler writes every result through it, so it
     * must be set before any translation finishes.
     */
    private DBOpenOperate dao = null;
    /**
     * Language codes, with index 0 for Chinese and index 1 for English. transData takes them in
     * one order for Chinese input and in the swapped order for other input.
     */
    private String[] ystr = new String[]{"ZH_CN", "EN"};

    /**
     * Results from the worker thread arrive here. 0 shows the error toast. 1 saves the bean carried
     * by the message and shows its translation, or shows the error toast when it is empty. The
     * handler is created with the activity on the main thread, so these view updates run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ProcessText.this, R.string.translate_err, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    TranslateBean bean = (TranslateBean) msg.obj;
                    String tranTemp = bean.getDst();
                    // The bean is stored before its text is checked, so an empty translation is
                    // still saved before the error toast appears.
                    dao.insertNewWord(bean);
                    if (!TextUtils.isEmpty(tranTemp)) {
                        tvTran.setText(tranTemp);
                    } else {
                        // This sends the handler back to itself as case 0, the error toast.
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.process_text);
        dealWithParam();
        // dealWithParam leaves textSelect null when no text arrives. Calling finish inside
        // onCreate skips onResume, so transData never runs with null text.
        if (TextUtils.isEmpty(textSelect)) {
            Toast.makeText(this, "咦，没有原文啊...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
        mSoundPlayer = SoundPlayer.getSoundPlayer();
        mSoundPlayer.initTttsSpeechs(this, "");
        // This must happen before onResume calls transData, because results are saved through dao.
        dao = new DBOpenOperate();
    }

    private void dealWithParam() {
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // A text/plain share reads EXTRA_TEXT. A share of any other type sets nothing. Every
            // other case, including a share with no type, reads EXTRA_PROCESS_TEXT.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.equals("text/plain")) {
                    this.textSelect = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            } else {
                // If this extra is absent, toString throws. The empty catch swallows it and
                // textSelect stays null, which onCreate then handles.
                this.textSelect = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch point is tested against the card's global visible rect. A tap outside the card
        // closes the popup, but the event is still passed on to the superclass.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        floatView.getGlobalVisibleRect(rect);
        if (!rect.contains(x, y)) {
            finish();
        }
        return super.onTouchEvent(event);
    }


    public void initView() {
        floatView = (CardView) findViewById(R.id.window_layout);
        btnSpeakO = (ImageButton) findViewById(R.id.selected_text_speak);
        btnSpeak = (ImageButton) findViewById(R.id.translate_text_speak);
        tvTranO = (TextView) findViewById(R.id.selected_text);
        // tvTranO shows the source text straight away, and tvTran is filled later by mHandler.
        tvTran = (TextView) findViewById(R.id.translate_text);
        btnSpeak.setOnClickListener(this);
        btnSpeakO.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        tvTranO.setText(textSelect);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the activity starts a new translation
        // thread.
        transData();
    }


    /**
     * Builds bean, fromX and toY on a background thread, then posts the bean to mHandler. The order is:
     * local engine (when tran_local is on, default true, or there is no network), then the form
     * post, then the second URL.
     */
    public void transData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String desc;
                    TranslateBean bean;
                    String fromX, toY;
                    // Emoji are stripped first, and the same trimmed text is used for direction
                    // detection, for the engine and for both web requests.
                    String trans = CommonUtil.removeEmoji(textSelect);
                    if (CommonUtil.isChinese(trans)) {
                        desc = "中文--英文";
                        fromX = ystr[0];
                        toY = ystr[1];
                        // Chinese input is cut to 400 chars and other input to 600. For example, a
                        // 700-char English text is sent as its first 600 chars.
                        if (trans.length() > 400) {
                            trans = trans.substring(0, 400);
                        }
                    } else {
                        desc = "英文--中文";
                        fromX = ystr[1];
                        toY = ystr[0];
                        if (trans.length() > 600) {
                            trans = trans.substring(0, 600);
                        }
                    }
                    if (PrefTool.getBooleanData("tran_local", true) || !SurfaceTools.hasNetwork(ProcessText.this)) {
                        TransEngine engine = TransEngine.getInstance();
                        String result = null;
                        // The engine runs its own language check instead of reusing fromX and toY,
                        // and the matching check method is called before each startTran.
                        if (engine.isChinese(trans)) {

                            engine.checkC2E();
                            result = engine.startTran(trans);
                            bean = new TranslateBean();
                            bean.setSrc(trans);
                            bean.setDst(result);

                        } else {

                            engine.checkE2C();
                            result = engine.startTran(trans);
                            bean = new TranslateBean();
                            bean.setSrc(trans);
                            bean.setDst(result);
                        }
                        // Only a result that passes checkEmpty is posted. Otherwise control falls
                        // through to the web requests below.
                        if (CommonUtil.checkEmpty(bean.getDst())) {
                            mHandler.obtainMessage(1, bean).sendToTarget();
                            return;
                        }
                    }
                    // local translation missing or empty: fall back to the online services
                    StringBuffer sf = new StringBuffer();
                    // For example, English input "hi there" produces the body
                    // &f=en&t=zh&w=hi+there, because URLEncoder turns spaces into +.
                    try {
                        if (CommonUtil.isChinese(trans)) {
                            sf.append("&f=zh&t=en");
                        } else {
                            sf.append("&f=en&t=zh");

                        }
                        String tt = URLEncoder.encode(trans, "UTF-8");
                        sf.append("&w="+tt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String content = sf.toString();
                    String url = "http://fy.iciba.com/ajax.php?a=fy";

                    MediaType FORM_CONTENT_TYPE
                            = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
                    RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, content);

                    String result = StringUtils.getOkPost(url, body);

                    // The reply is parsed together with the source text. The bean is posted only
                    // if it is non-null and its dst passes checkEmpty with 5; otherwise the second
                    // service is tried.
                    bean = NetWordDict.getKingData(trans, result);
                    if (bean != null && CommonUtil.checkEmpty(bean.getDst(),5)) {
                        bean.setDesc(desc);
                        mHandler.obtainMessage(1, bean).sendToTarget();
                        return;
                    }
                    // The second request builds its URL from the trimmed text and the fromX and
                    // toY codes, and its reply goes through ParseJob.getXmlInfo.
                    url = StringUtils.youdao(trans, fromX, toY);
                    result = DataAccess.getUrlData(url);
                    bean = ParseJob.getXmlInfo(result);
                    if (bean != null) {
                        bean.setDesc(desc);
                        mHandler.obtainMessage(1, bean).sendToTarget();
                    } else {
                        // Reached only when both web services fail to give a bean.
                        mHandler.sendEmptyMessage(0);
                    }


                } catch (Exception e) {
                    // Any exception anywhere in the chain, including in the network calls, ends as
                    // the error toast.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }

            }
        }).start();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_text_speak:
                //播放源文本
                String text = tvTranO.getText().toString();
                // Speaking happens only when checkEmpty accepts the shown text. Both speak buttons
                // read the text currently on screen and not the original input.
                if (CommonUtil.checkEmpty(text)) {
                    if (CommonUtil.isChinese(text))
                        mSoundPlayer.playAudioHJ(text, 0);
                    else
                        mSoundPlayer.playAudioHJ(text, 0);
                }
                break;
            case R.id.translate_text_speak:
                //播放译文
                text = tvTran.getText().toString();
                if (CommonUtil.checkEmpty(text)) {
                    if (CommonUtil.isChinese(text))
                        mSoundPlayer.playAudioHJ(text, 0);
                    else
                        mSoundPlayer.playAudioHJ(text, 0);
                }
                break;
            case R.id.close:
                finish();
                break;
            case R.id.more:
                // Opens the main screen and closes this popup, so pressing back does not return to
                // the card.
                startActivity(new Intent(this, ActivityMain.class));
                finish();
                break;
            case R.id.copy:
                // Copies whatever tvTran shows at the moment of the tap.
                CommonUtil.copyData(this, tvTran.getText().toString());
                break;
        }
    }

}
