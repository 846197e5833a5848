/*
 * Shows a centred popup that looks up the selected text and fills it in as the lookup completes.
 * Construction builds the popup at once, and a background thread fetches the word's explanation.
 * The thread stores the result in the shared bean field and posts a message code, and the handler
 * then renders the text and phonetics on its own thread. Two toggle buttons swap the detail text
 * for phrase or opposite lists and back, the phonetic labels play audio, and the store icon saves
 * the word. The class also opens an external dictionary app, or offers a download dialog when that
 * app is not installed.
 */
package com.simple.widget.smartext;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.MyWarnDialog;
import com.ixtenia.ecdict.data.SentenceBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.HoneyUtil;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.SurfaceTools;

import java.util.List;
import java.util.Locale;

/**
 * Description：查询所选文字
 */

public class WordPopWindow extends SmartPopupWindow {
    private Context mContext;
    private View mView;
    private TextView detailText;
    private Button btnCi, btnFan;
    private ProgressBar pb;
    private SmartPopupWindow searchPop;
    private TextView pronUk, pronUs;
    private ImageView ivStore;
    private SoundPlayer soundPlayer;

    /**
     * getWordType returns entries by index, so this order is fixed: 0 is NUM, 1 is CHINESE, 2 is
     * LETTER, 3 is DELIMITER and 4 is OTHER.
     */
    private String[] wordType = {
            "NUM", "CHINESE", "LETTER", "DELIMITER", "OTHER"
    };

    private String wordText = null;
    private int typeStr = 1;
    private MyWarnDialog dialog = null;
    /**
     * The lookup thread writes this field, and the handler reads it when rendering message 110.
     */
    private NetWordBean bean = null;

    /**
     * The popup is shown here, so the text and anchor view must be set before showPopWindow runs.
     * The visible window is the separate searchPop, not this instance.
     */
    public WordPopWindow(Context context, String text, View view) {
        super(context);
        mContext = context;
        this.wordText = text;
        this.mView = view;
        showPopWindow();
    }

    @SuppressLint("SetTextI18n")
    @SuppressWarnings("deprecation")
    public void showPopWindow() {
        // If SurfaceTools.checkEmpty rejects wordText, nothing is inflated or shown.
        if (!SurfaceTools.checkEmpty(wordText))
            return;
        if (searchPop != null) {
            searchPop.dismiss();
            searchPop = null;
        }
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_up_window, null);
        if (SurfaceTools.isEnglish(wordText)) {
            typeStr = 2;
        } else {
            typeStr = 1;
        }
        // searchPop was cleared just above, so this block runs on every call and rebuilds the
        // views, listeners and lookup.
        if (searchPop == null) {
            TextView wordView = popView.findViewById(R.id.text_word);
            detailText = popView.findViewById(R.id.text_adon);
            pronUs = popView.findViewById(R.id.text_sound_us);
            pronUk = popView.findViewById(R.id.text_sound_uk);
            ivStore = popView.findViewById(R.id.img_world);
            // With no key listener, the detail view cannot be typed into.
            detailText.setKeyListener(null);
            btnCi = popView.findViewById(R.id.btn_cizu);
            btnFan = popView.findViewById(R.id.btn_fan);
            pb = popView.findViewById(R.id.word_pb);
            wordView.setText(wordText);
            btnFan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // Tag "8" means the opposite list is on screen. A second tap resets the
                        // tag and label and resends 110, so the handler redraws the stored
                        // explanation and phonetics.
                        if (btnFan.getTag() != null && btnFan.getTag().equals("8")) {
                            btnFan.setTag("1");
                            btnFan.setText(R.string.find_opposite);
                            mHandler.sendEmptyMessage(110);
                        } else {
                            // Each entry adds its English line and then its Chinese line, so two
                            // entries give four lines. The phonetic labels are hidden while the
                            // list is shown.
                            List<SentenceBean> list = NetWordDict.getOppoSearch(wordText, 1);
                            if (list != null && list.size() >= 1) {
                                StringBuffer buff = new StringBuffer();
                                for (SentenceBean bean : list) {
                                    buff.append(bean.getEnglish());
                                    buff.append("\n");
                                    buff.append(bean.getChinese());
                                    buff.append("\n");
                                }
                                detailText.setText(buff.toString());
                                btnFan.setTag("8");
                                pronUk.setVisibility(View.GONE);
                                pronUs.setVisibility(View.GONE);
                                btnFan.setText(R.string.smartext_detail_word);
                            } else {
                                Toast.makeText(mContext, "该词暂无同反义词", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                }
            });
            btnCi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // This mirrors the opposite button, but uses query type 2 and its own tag,
                        // so the two toggles track their state separately.
                        if (btnCi.getTag() != null && btnCi.getTag().equals("8")) {
                            btnCi.setTag("1");
                            btnCi.setText(R.string.smartext_detail_cizu);
                            mHandler.sendEmptyMessage(110);
                        } else {
                            List<SentenceBean> list = NetWordDict.getOppoSearch(wordText, 2);
                            if (list != null && list.size() >= 1) {
                                StringBuffer buff = new StringBuffer();
                                for (SentenceBean bean : list) {
                                    buff.append(bean.getEnglish());
                                    buff.append("\n");
                                    buff.append(bean.getChinese());
                                    buff.append("\n");
                                }
                                detailText.setText(buff.toString());
                                btnCi.setTag("8");
                                pronUk.setVisibility(View.GONE);
                                pronUs.setVisibility(View.GONE);
                                btnCi.setText(R.string.smartext_detail_word);
                            } else {
                                Toast.makeText(mContext, "该词暂无短语", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                }
            });
            pronUs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The shared SoundPlayer is created and initialised on the first tap of
                        // either phonetic label, and both labels reuse it afterwards.
                        if (soundPlayer == null) {
                            soundPlayer = SoundPlayer.getSoundPlayer();
                            soundPlayer.initTttsSpeechs(mContext, "");
                        }
                        // The US label passes 2 and the UK label passes 1 as the second argument
                        // to playAudioYD.
                        soundPlayer.playAudioYD(wordText, 2, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            pronUk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (soundPlayer == null) {
                            soundPlayer = SoundPlayer.getSoundPlayer();
                            soundPlayer.initTttsSpeechs(mContext, "");
                        }
                        soundPlayer.playAudioYD(wordText, 1, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ivStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The word is saved and the icon switched to the stored image. Nothing here
                    // reverses it.
                    HoneyUtil.addMyWord(mContext, wordText);
                    ivStore.setImageResource(R.drawable.store_pre);
                }
            });

            // The minimum width is 80% of the screen width, so a 1080-pixel-wide display gives
            // 864.
            popView.setMinimumWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8));
            searchPop = new SmartPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // A background drawable is set so the focusable, outside-touchable popup can be
            // dismissed by a touch outside it.
            searchPop.setBackgroundDrawable(popBg());
            searchPop.setFocusable(true);
            searchPop.setOutsideTouchable(true);
            // The lookup starts only after searchPop exists, so any reply is rendered into views
            // that are already built.
            getNetExplain();
        }
        searchPop.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. The
     * object must be built on a thread with a Looper, normally the UI thread, where all view
     * updates below run.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    pb.setVisibility(View.GONE);
                    // A null bean, for example when the toggle resends 110 before any lookup
                    // result, shows the no-translation text.
                    if (bean == null) {
                        detailText.setText(R.string.smartext_no_trans_detail);
                        break;
                    }
                    detailText.setText(bean.getDetail());
                    // Each phonetic label is shown only when its value passes
                    // CommonUtil.checkEmpty. Otherwise it is hidden, which also undoes its being
                    // shown earlier.
                    if (CommonUtil.checkEmpty(bean.getPhUk())) {
                        pronUk.setText(bean.getPhUk());
                        pronUk.setVisibility(View.VISIBLE);
                    } else {
                        pronUk.setVisibility(View.GONE);
                    }
                    if (CommonUtil.checkEmpty(bean.getPhUS())) {
                        pronUs.setText(bean.getPhUS());
                        pronUs.setVisibility(View.VISIBLE);
                    } else {
                        pronUs.setVisibility(View.GONE);
                    }
                    break;

                case 112:
                    pb.setVisibility(View.GONE);
                    detailText.setText(R.string.smartext_no_trans_detail);
                    break;

                case 113:
                    pb.setVisibility(View.GONE);
                    detailText.setText(R.string.smartext_no_trans_net_error);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The lookup runs off the UI thread and reports back through mHandler only. Code 110 means a
     * usable detail, 112 means no result or an empty detail, and 113 means an exception.
     */
    public void getNetExplain() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The lookup uses the lowercase form of the word under the default locale.
                    // wordText itself is not changed.
                    bean = NetWordDict.getNetWordExplain(wordText.toLowerCase(Locale.getDefault()));
                    if (bean != null && CommonUtil.checkEmpty(bean.getDetail())) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 110;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(112);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(113);
                }
            }
        }).start();
    }

    /**
     * The oval is painted transparent, so it supplies a background without drawing anything
     * visible.
     */
    private Drawable popBg() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(mContext.getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    /**
     * This classifies one UTF-16 char, with range checks taken in order. For example '5' (0x35)
     * lies in 0x21–0x7E and then 0x30–0x39, so it is NUM. 'é' (0xE9) lies in 0xA1–0xFF and is at
     * least 0xC0, so it is LETTER. A space (0x20) matches no range and is OTHER.
     */
    public String getWordType(char word) {
        if (word >= 0x4E00 && word <= 0x9FBB) {
            return wordType[1];// 汉字
        } else if (word >= 0xFF00 && word <= 0xFFEF) {// 全角
            if ((word >= 0xFF21 && word <= 0xFF3A) || (word >= 0xFF41 && word <= 0xFF5A)) {
                return wordType[2];// 全角字母
            } else if (word >= 0xFF10 && word <= 0xFF19) {
                return wordType[0];// 全角数字
            } else {
                return wordType[3];// 全角分隔字符
            }
        } else if (word >= 0x0021 && word <= 0x007E) {// 半角
            if (word >= 0x30 && word <= 0x39) {
                return wordType[0];// 半角数字
            } else if ((word >= 0x41 && word <= 0x5A) || (word >= 0x61 && word <= 0x7A)) {
                return wordType[2];// 半角字母
            } else {
                return wordType[3];// 半角分隔字符
            }
        } else if (word >= 0x00A1 && word <= 0x00FF) {// 变音字母（分音符号）
            if (word >= 0xC0 && word <= 0xFF) {
                return wordType[2];// 变音字母（分音符号）
            } else {
                return wordType[3];// 变音字母分隔字符（分音符号）
            }
        } else {
            return wordType[4];// 其他分隔字符
        }
    }

    public void startEnglishDict(Context mContext, int type) {
        // This lowercases the field itself, so every later use of wordText, including audio
        // playback, sees the lowercase form.
        wordText = wordText.toLowerCase(Locale.getDefault());
        try {
            if (type == 1) {
                // Type 1 targets one dictionary app, and any other type targets the second. If the
                // target app is missing, a download dialog of the matching type opens instead.
                if (!SurfaceTools.isApkAvaible(mContext, "com.ixtenia.lotsdict")) {
                    showDialog(mContext, 1);
                } else {
                    Intent wordIntent = new Intent();
                    wordIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // FLAG_ACTIVITY_NEW_TASK is required because the context passed in need not be
                    // an Activity.
                    wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wordIntent.setComponent(new ComponentName("com.ixtenia.lotsdict", "com.ixtenia.lotsdict.word.NewXinHuaDetail"));
                    wordIntent.putExtra("word", wordText);
                    mContext.startActivity(wordIntent);
                }
            } else {
                if (!SurfaceTools.isApkAvaible(mContext, "com.ixtenia.ecdict")) {
                    showDialog(mContext, 2);
                } else {
                    Intent wordIntent = new Intent();
                    wordIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wordIntent.setComponent(new ComponentName("com.ixtenia.ecdict", "com.ixtenia.ecdict.WordDetail"));
                    wordIntent.putExtra("word", wordText);
                    // The database name is "dict_" plus the first character of the trimmed word,
                    // so "Apple" gives "dict_a". A blank word throws here and ends in the error
                    // toast.
                    wordIntent.putExtra("dbName", "dict_" + String.valueOf(wordText.trim().charAt(0)));
                    mContext.startActivity(wordIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "error happend!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Types 1 and 2 choose the dialog message and the page opened by OK. Cancel and OK both close
     * the dialog.
     */
    public void showDialog(final Context mContext, final int type) {
        if (type == 1)
            dialog = new MyWarnDialog(mContext, getStrings(R.string.exitpage_down_it), getStrings(R.string.exitpage_down_after), getStrings(R.string.exitpage_next), getStrings(R.string.smartext_no_xiandai));
        else if (type == 2)
            dialog = new MyWarnDialog(mContext, getStrings(R.string.exitpage_down_it), getStrings(R.string.exitpage_down_after), getStrings(R.string.exitpage_next), getStrings(R.string.smartext_no_english));
        dialog.show();
        // The outside-touch setting is applied after show and takes effect on the live dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null)
                    dialog.cancel();
            }
        });
        dialog.getButtonOK().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (type == 1)
                    SurfaceTools.openBrowser(mContext, "http://t.cn/Rh4qlNk");
                else if (type == 2)
                    SurfaceTools.openBrowser(mContext, "http://t.cn/8s33pjb");
                if (dialog != null)
                    dialog.cancel();
            }
        });
    }

    /**
     * Strings resolve through the context given at construction, not the one passed to showDialog.
     */
    public String getStrings(int id) {
        return mContext.getResources().getString(id);
    }

}
