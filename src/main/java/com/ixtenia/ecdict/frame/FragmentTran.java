/*
 * Drives a translation screen that takes text either typed or dictated through the speech dialog,
 * translates it on a worker thread, and shows, stores and can speak or copy the result. transData
 * first tries a form POST, then a second online request, then an optional local engine, and posts
 * the first usable TranslateBean to mHandler. The handler runs on the main thread, where it saves
 * the bean through dao and displays it. fromX and toY hold the direction that the switch button
 * toggles. The static AppConfig.addListener and EnglishTranstab.result let other code push text
 * into the input box. initView must run before any handler or listener fires, since it creates dao
 * and finds every view.
 */
package com.ixtenia.ecdict.frame;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.simple.widget.smartext.NetWordDict;
import com.simple.widget.smartext.SmartTextView;
import com.ixtenia.ecdict.EnglishTranstab;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.TransHistory;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.base.DBOpenOperate;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.data.ParseJob;
import com.ixtenia.ecdict.data.TranslateBean;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.JsonParser;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.StringUtils;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.widget.NewDataToast;
import com.ixtenia.framework.ThemeUtil;
import com.yanzhenjie.permission.AndPermission;
import com.youdao.localtransengine.TransEngine;

import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FragmentTran extends BaseFragment{
    private EditText translateText;
    private SmartTextView translateResult;
    private AppConfig.AddListener transAddListener;
    private ImageButton deleteText,soundText,copyBtn,soundSearch;
    private Button switchTrans,transType;
    /**
     * The direction starts as Chinese to English. ystr holds the two codes that the switch button
     * swaps between fromX and toY.
     */
    private String fromX = "ZH_CN";
    private String toY = "EN";
    private String ystr[] = new String[] { "ZH_CN", "EN" };
    /**
     * Created in initView. Every bean that reaches message 1 of mHandler is inserted through it.
     */
    private DBOpenOperate dao = null;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    private String searchData;
    private InitListener mInitListener = new InitListener() {
        public void onInit(int status) {
        }
    };
    /**
     * Each dictation result is parsed from its JSON form. The code never checks isLast, so every
     * result that passes the punctuation filter replaces the input and starts its own translation.
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            String data = JsonParser.parseIatResult(results
                    .getResultString().trim());
            // Results that are nothing but a single sentence or comma mark, in either full-width
            // or ASCII form, are dropped, so punctuation alone never triggers a translation.
            if (CommonUtil.checkEmpty(data)
                    && !data.equals("。") && !data.equals(".")
                    && !data.equals("！") && !data.equals("？")
                    && !data.equals("!") && !data.equals("?")
                    && !data.equals(",") && !data.equals("，")) {
                searchData = data;
                if (searchData == null || searchData.length() < 1
                        || searchData.equals("。")) {
                } else {
                    translateText.setText(searchData);
                    transData();
                }
            }
        }
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.translation;
    }


    public void initView() {
        dao = new DBOpenOperate();
        // The speech utility is set up before the recognizer and dialog are created, because both
        // depend on it.
        SpeechUtility.createUtility(getActivity(), "appid=YOUR_APP_ID");
        mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
        iatDialog = new RecognizerDialog(getActivity(), mInitListener);
        translateText = (EditText) getView().findViewById(R.id.tp_translate_text);
        translateResult = (SmartTextView) getView().findViewById(R.id.tp_translate_result);
        deleteText = (ImageButton) getView().findViewById(R.id.tp_delete);
        soundText = (ImageButton) getView().findViewById(R.id.tp_sound);
        copyBtn = (ImageButton) getView().findViewById(R.id.tp_copy);
        soundSearch = (ImageButton) getView().findViewById(R.id.soundsearch);
        switchTrans = (Button) getView().findViewById(R.id.switchBtn);
        transType = (Button) getView().findViewById(R.id.transBtn);
        ThemeUtil.colorFilter(copyBtn, "#2BC4B2");
        ThemeUtil.colorFilter(soundText, "#2BC4B2");
        // Lets a long result scroll inside the text view instead of being clipped.
        translateResult.setMovementMethod(ScrollingMovementMethod.getInstance());
        translateText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2,
                                      int arg3) {
                // The delete button is shown only while the input has text. Because this runs only
                // on changes, the button is also hidden explicitly further down for the initial
                // empty state.
                if (text != null && text.length() >= 1) {
                    deleteText.setVisibility(View.VISIBLE);
                } else {
                    deleteText.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        translateText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send, go and search actions all go through
                // transType.performClick, so they get the same empty-input check and keyboard
                // hiding. Returning false leaves the IME's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    transType.performClick();
                }
                return false;
            }
        });
        deleteText.setVisibility(View.GONE);
        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                translateText.setText("");
            }
        });
        transType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String data = translateText.getText().toString();
                // Input made only of whitespace counts as empty. For example, "   " trims to
                // length 0 and shows the empty toast.
                if (data == null || data.trim().length() < 1) {
                    NewDataToast.makeText(getActivity(),
                            getResources().getString(R.string.translating_empty), true).show();
                } else {
                    SurfaceTools.showOrHideSoftInput(getActivity(), false);
                    transData();
                }
            }
        });
        switchTrans.setText("中文--英文");
        switchTrans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The switch toggles on fromX. From ZH_CN it moves to EN to ZH_CN, and from
                // anything else it returns to ZH_CN to EN. The button's label is later copied into
                // each bean's desc field.
                if (fromX.equals(ystr[0])) {
                    switchTrans.setText("英文--中文");
                    fromX = ystr[1];
                    toY = ystr[0];
                } else {
                    switchTrans.setText("中文--英文");
                    fromX = ystr[0];
                    toY = ystr[1];
                }
            }
        });
        // Speaks whatever the result view shows, using the shared SoundPlayer and re-initialising
        // its TTS on each click before playback.
        soundText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String data = translateResult.getText().toString();
                if (!TextUtils.isEmpty(data)) {
                    SoundPlayer soundPlayer = SoundPlayer.getSoundPlayer();
                    soundPlayer.initTttsSpeechs(getActivity(), "");
                    soundPlayer.playAudioYD(data, true);
                }
            }
        });
        soundSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SurfaceTools.showOrHideSoftInput(getActivity(), false);
                showIat();
            }
        });
        copyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String data = translateResult.getText().toString();
                if (!TextUtils.isEmpty(data)) {
                    CommonUtil.copyData(getActivity(), data);
                } else {
                    NewDataToast.makeText(getActivity(),
                            resour(R.string.detail_empty), true)
                            .show();
                }
            }
        });
        // The title bar's right button opens the translation history screen.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_history_nor);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TransHistory.class));
                onStartAnim();
            }
        });
        // The listener is stored both in the static hook and in the field so that onDestroyView
        // can tell whether the hook still points at this fragment's listener. setSelection places
        // the cursor at the end of the pushed text, and a null data or detached view is swallowed
        // by the catch.
        AppConfig.addListener = transAddListener = new AppConfig.AddListener() {

            @Override
            public void add(int type, String data) {
                try {
                    translateText.setText(data);
                    translateText.setSelection(data.length());
                } catch (Throwable e) {
                }
            }
        };

    }
    /**
     * Dictation starts only when both the app-op check and the runtime RECORD_AUDIO permission
     * pass. Otherwise a tip is shown and nothing else runs.
     */
    public void showIat() {
        try {
            // 27 is the app-op code for recording audio
            if(CommonUtil.isOpAllowed(getActivity(),27,"android.permission.RECORD_AUDIO")==false){
                CommonUtil.showDeskTip(getActivity(),"录音权限被禁止","录音");
                return;
            } else if (!AndPermission.hasPermission(getActivity(), "android.permission.RECORD_AUDIO")) {
                CommonUtil.showDeskTip(getActivity(),"录音权限被禁止","录音");
                return;
            }
            if (null == mIat){
                return;
            }
            setParam("en_us");
            iatDialog.setListener(recognizerDialogListener);
            iatDialog.show();
            // Blanks the dialog view tagged "textlink" and gives it a do-nothing click handler. If
            // no such view exists, the resulting exception is absorbed by the surrounding catch.
            TextView txt = (TextView) iatDialog.getWindow().getDecorView()
                    .findViewWithTag("textlink");
            txt.setText("");
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });
        } catch (Throwable e) {
        }
    }
    /**
     * Clearing "params" with null first drops any parameters left from earlier sessions before the
     * new ones are set. vad_bos and vad_eos are silence timeouts in milliseconds, 4000 before
     * speech starts and 1000 after it ends. The recording is written under external storage. A
     * toast is shown on every call.
     */
    public void setParam(String lang) {
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("result_type", "json");
        showToast("仅支持中文和英文");
        mIat.setParameter("vad_bos", "4000");
        mIat.setParameter("vad_eos", "1000");
        mIat.setParameter("asr_ptt", "10");
        mIat.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
    }
    /**
     * Message 0 shows the error toast; message 1 shows the bean that the worker thread attaches
     * to the message.
     */
    Handler mHandler = new Handler() {
        // Runs on the main thread, since the worker thread in transData only posts messages here.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    NewDataToast.makeText(getActivity(),
                            resour(R.string.translate_err), true).show();
                    break;
                case 1:
                    TranslateBean tranBean = (TranslateBean) msg.obj;
                    String ss = tranBean.getDst();
                    // The bean is inserted before its dst is checked. A bean with an empty dst is
                    // therefore still stored and then reported through message 0.
                    dao.insertNewWord(tranBean);
                    if (!TextUtils.isEmpty(ss)) {
                        translateResult.setText(ss);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public String resour(int selectStringId) {
        return getActivity().getResources().getString(selectStringId);
    }
    /**
     * Input is read and emoji are stripped before anything else. Without a network connection,
     * both online steps are skipped and only the local engine can produce a result.
     */
    public void transData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TranslateBean tranBean = null;
                    String key = translateText.getText().toString();
                    key=CommonUtil.removeEmoji(key);
                    if (SurfaceTools.hasNetwork(getActivity())) {
                        StringBuffer postBuffer = new StringBuffer();
                        try {
                            // The form direction depends only on whether fromX contains "ZH". For
                            // example, the input hello with fromX set to EN gives the body
                            // "&f=en&t=zh&w=hello".
                            if (fromX.contains("ZH")) {
                                postBuffer.append("&f=zh" + "&t=" + "en");
                            } else {
                                postBuffer.append("&f=en" + "&t=" + "zh");
                            }
                            postBuffer.append("&w=")
                                    .append(URLEncoder.encode(key, "UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String mediaType = "application/x-www-form-urlencoded; charset=UTF-8";
                        String urlT = "http://fy.iciba.com/ajax.php?a=fy";
                        RequestBody body = RequestBody.create(
                                MediaType.parse(mediaType),
                                postBuffer.toString());
                        tranBean = NetWordDict.getKingData(key,
                                StringUtils.getOkPost(urlT, body));

                        // A bean that passes CommonUtil.checkEmpty(dst, 5) is sent at once, and
                        // the second online request and the local engine are skipped.
                        if (tranBean != null && CommonUtil.checkEmpty(tranBean.getDst(), 5)) {
                            tranBean.setDesc(switchTrans.getText().toString());
                            mHandler.obtainMessage(1, tranBean).sendToTarget();
                            return;
                        }
                        // The second online request uses both fromX and toY and parses an XML
                        // reply. It runs only when the POST produced no acceptable bean.
                        String url = StringUtils.youdao(key, fromX, toY);
                        tranBean = ParseJob.getXmlInfo(DataAccess
                                .getUrlData(url));
                    }
                    // The same acceptance check runs on the second request's bean. When there is
                    // no network, tranBean is still null here, so control falls to the local
                    // engine.
                    if (tranBean != null && CommonUtil.checkEmpty(tranBean.getDst(), 5)) {
                        tranBean.setDesc(switchTrans.getText().toString());
                        mHandler.obtainMessage(1, tranBean).sendToTarget();
                        return;
                    } else {
                        // The local engine is used only while the "tran_local" preference is true,
                        // which is the default. Its direction comes from isChinese(key), not from
                        // fromX, so Chinese input is always translated to English.
                        boolean ss = PrefTool.getBooleanData("tran_local", true);
                        if (ss) {
                            TransEngine transEngine = TransEngine.getInstance();
                            if (transEngine.isChinese(key)) {
                                transEngine.checkC2E();
                                String result = transEngine.startTran(key);
                                tranBean = new TranslateBean();
                                tranBean.setSrc(key);
                                tranBean.setDst(result);
                            } else {
                                transEngine.checkE2C();
                                String result = transEngine.startTran(key);
                                tranBean = new TranslateBean();
                                tranBean.setSrc(key);
                                tranBean.setDst(result);
                            }
                        }
                    }
                    // Any non-null bean is posted, including a local result with an empty dst or,
                    // when the local engine is off, a second-request bean that failed the check.
                    // Message 1 then falls back to the error toast for an empty dst.
                    if (tranBean != null) {
                        tranBean.setDesc(switchTrans.getText().toString());
                        mHandler.obtainMessage(1, tranBean).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the chain, including network and parsing errors, ends in
                    // the error toast.
                    mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    protected void onFirstUserVisible() {
        // EnglishTranstab.result is a one-shot handoff. It is copied into the input and then
        // cleared so it is applied only once, whether the fragment becomes visible for the first
        // time or later.
        if(EnglishTranstab.result!=null){
            translateText.setText(EnglishTranstab.result);
            EnglishTranstab.result=null;
        }
    }

    @Override
    protected void onUserVisible() {
        if(EnglishTranstab.result!=null){
            translateText.setText(EnglishTranstab.result);
            EnglishTranstab.result=null;
        }
    }

    @Override
    public void onDestroyView() {
        // The hook is cleared only while it still holds this fragment's listener, so a listener
        // registered later by other code is not removed.
        if (AppConfig.addListener == transAddListener) {
            AppConfig.addListener = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("省心翻译");
        initView();
        try {
            // Asks the local engine to check its download. Any failure is only logged, so the
            // screen still finishes setting up and the online paths keep working.
            TransEngine.getInstance().checkDown();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
