/*
 * Builds the dictionary home screen, which shows one random word from the local "ect" SQLite
 * database, a daily-sentence header card, and an optional ad block read from config. Two
 * background threads do the loading: changeData queries the random word and queryData fetches the
 * daily list, preferring today's cached file. Each thread stores its result in a field and then
 * posts a message to mHandler, so every view update runs on the main thread. Message 1 shows the
 * daily list, 2 is the fallback when loading fails, 5 refreshes the ad, and 0 shows the word.
 * initViewsAndEvents must call initView first, because the handler writes to the views that
 * initView looks up.
 */
package com.ixtenia.ecdict.frame;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.simple.widget.smartext.NetWordBean;
import com.ixtenia.ecdict.ActivityFragment;
import com.ixtenia.ecdict.CommonWeb;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.DBOpenHelper;
import com.ixtenia.ecdict.data.DailyWord;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.data.WealthAdBean;
import com.ixtenia.ecdict.search.GeneralActivity;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.DonateUtil;
import com.ixtenia.ecdict.util.FileHelper;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.Timber;
import com.ixtenia.ecdict.widget.ImageTextButton;
import com.ixtenia.ecdict.widget.SmartImageView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * @FileName: FragmentHome.java
 * @Package: com.ixtenia.ecdict.frame
 * @Description: 首页,单词,每日一句
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener {
    private ImageView reflesh;
    private TextView soundUs;
    private TextView soundUk;
    private ImageTextButton picWord;
    private ImageTextButton voiceWord;
    private ImageTextButton writeWord;
    private TextView adDesc;
    private TextView textWord;
    private TextView textInfo;
    private RelativeLayout adLayout;
    private TextView adTitle;
    private SmartImageView adImage;
    private ImageView withOut;
    /**
     * The random word written by the changeData thread. It stays null when the table is empty or
     * the query fails; the handler and the sound buttons check for that.
     */
    private NetWordBean wordBean = null;
    /**
     * Guard against overlapping daily loads. queryData sets it, and it is cleared on each failure
     * path and by handler message 1.
     */
    private boolean isLoading = false;
    /**
     * The whole daily list. The "more" and header-image clicks pass it on as a Serializable extra,
     * so it is null until message 1 has run.
     */
    private List<DailyWord> dataList = null;
    /**
     * Hand-off slot between the loading thread and message 1. Message 1 reads it and then sets it
     * back to null.
     */
    private List<DailyWord> tempList;
    /**
     * Preference key that holds the time of the last successful daily fetch. It is also passed
     * through CommonUtil.getFiveStr to build the cache file name.
     */
    private String localName = "";
    private WealthAdBean adBean;
    private SoundPlayer soundPlayer;
    /**
     * The first item of the daily list, shown in the header card and sent in the widget broadcast.
     */
    private DailyWord headInfo;

    public static FragmentHome newInstance() {
        return new FragmentHome();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dhome;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    /**
     * Order matters here: the views must exist before either thread can post a message. localName
     * must also be set before queryData starts its thread, which reads it.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        changeData();
        soundPlayer = SoundPlayer.getSoundPlayer();
        soundPlayer.initTttsSpeechs(getActivity(), "");
        localName = "local_dayily";
        queryData(true);
    }

    /**
     * Looks up views and sets the look and click listeners of the three image buttons. The top
     * margin view is shown only when the "trans_bar" preference is true; any error while toggling
     * it is ignored, so setup goes on.
     */
    public void initView() {
        try {
            TextView topView = (TextView) getView().findViewById(R.id.top_margin);
            boolean isShow = PrefTool.getBooleanData("trans_bar", false);
            if (isShow) {
                topView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
        }
        withOut = (ImageView) getView().findViewById(R.id.with_out);
        picWord = (ImageTextButton) getView().findViewById(R.id.camera_button);
        voiceWord = (ImageTextButton) getView().findViewById(R.id.speak_button);
        writeWord = (ImageTextButton) getView().findViewById(R.id.write_button);
        soundUs = (TextView) getView().findViewById(R.id.text_sound_us);
        soundUk = (TextView) getView().findViewById(R.id.text_sound_uk);
        textWord = (TextView) getView().findViewById(R.id.text_word);
        textInfo = (TextView) getView().findViewById(R.id.info_text_view);
        View topView = getView().findViewById(R.id.top_view);
        // Gives the top view a minimum width equal to the display width in pixels.
        topView.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
        initAd();
        // 7 dp of padding around each button icon, converted to pixels for the current screen
        // density.
        int pacW = CommonUtil.dip2px(getActivity(), 7);
        picWord.getImageView().setBackgroundResource(R.drawable.shape_white_alpha);
        picWord.getImageView().setImageResource(R.drawable.icon_camera);
        picWord.getImageView().setPadding(pacW, pacW, pacW, pacW);
        voiceWord.getImageView().setBackgroundResource(R.drawable.shape_white_alpha);
        voiceWord.getImageView().setImageResource(R.drawable.icon_speak);
        voiceWord.getImageView().setPadding(pacW, pacW, pacW, pacW);
        writeWord.getImageView().setBackgroundResource(R.drawable.shape_white_alpha);
        writeWord.getImageView().setImageResource(R.drawable.icon_write);
        writeWord.getImageView().setPadding(pacW, pacW, pacW, pacW);
        picWord.setImageMax(CommonUtil.dip2px(getActivity(), 30));
        voiceWord.setImageMax(CommonUtil.dip2px(getActivity(), 30));
        writeWord.setImageMax(CommonUtil.dip2px(getActivity(), 30));
        getView().findViewById(R.id.daily_more).setOnClickListener(this);
        getView().findViewById(R.id.search).setOnClickListener(this);
        reflesh = (ImageView) getView().findViewById(R.id.reflesh);
        reflesh.setOnClickListener(this);
        soundUk.setOnClickListener(this);
        soundUs.setOnClickListener(this);
        picWord.setOnClickListener(this);
        voiceWord.setOnClickListener(this);
        writeWord.setOnClickListener(this);
        withOut.setOnClickListener(this);
        // The with_out button is visible only when CommonUtil.checkEmpty accepts AppConfig.POP
        // with the argument 5.
        if (CommonUtil.checkEmpty(AppConfig.POP, 5)) {
            withOut.setVisibility(View.VISIBLE);
        } else {
            withOut.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header card from headInfo and so needs message 1 to have set it first. It also
     * sends a broadcast with action "com.ixtenia.ecdict.widget", carrying headInfo under the
     * "data" extra, so any receiver gets the same item.
     */
    public void updateOne() {
        SmartImageView headImage = (SmartImageView) getView().findViewById(R.id.item_daily_image);
        TextView headTitle = (TextView) getView().findViewById(R.id.day_num);
        TextView headContent = (TextView) getView().findViewById(R.id.day_text);
        headTitle.setText(headInfo.getTitle());
        headContent.setText(headInfo.getContent());
        headImage.setOnClickListener(this);
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headImage.setImageUrl(headInfo.getPicBigEx(), R.drawable.daily_default);
        getActivity().sendBroadcast(new Intent("com.ixtenia.ecdict.widget").putExtra("data", headInfo));
    }

    /**
     * Looks up the ad views once. The click handler does nothing until message 5 has built adBean
     * from valid config.
     */
    public void initAd() {
        adLayout = (RelativeLayout) getView().findViewById(R.id.info_ads);
        adImage = (SmartImageView) getView().findViewById(R.id.item_ad_image);
        adTitle = (TextView) getView().findViewById(R.id.text_title);
        adDesc = (TextView) getView().findViewById(R.id.text_desc);
        adLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adBean == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), CommonWeb.class).putExtra("bean", adBean));
                onStartAnim();
            }
        });
    }


    /**
     * Loads the daily list on a new thread. A call made while a load is in progress returns at
     * once.
     */
    public void queryData(final boolean cache) {
        try {
            if (isLoading) {
                return;
            }
            isLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Date currentDate = new Date();
                        // If no fetch time is stored, the default value is used, and it always
                        // fails the same-day test against the current date. So the first run
                        // always fetches.
                        Date localDate = new Date(PrefTool.getLongData(localName, 1494325098));
                        boolean isSame = CommonUtil.isSameDate(currentDate, localDate);
                        // Same calendar day as the last successful fetch: the cached file is used
                        // instead of a new fetch. An empty or unreadable cache falls through to
                        // the fetch below.
                        if (isSame) {
                            String result = DataAccess.readDataFromSD(AppConfig.DB_TOPATH + CommonUtil.getFiveStr(localName));
                            tempList = DataAccess.parseDailyWords(result, null);
                            if (tempList != null && tempList.size() >= 1) {
                                mHandler.sendEmptyMessage(1);
                                // Returns without clearing isLoading; handler message 1 clears it.
                                return;
                            }
                        }
                        // The time is stored only after a non-empty result, so a failed fetch
                        // causes a retry on the next call. A caught exception posts message 2, the
                        // fallback path.
                        tempList = DataAccess.getDailyWord(0, false);
                        if (tempList == null || tempList.size() < 1) {
                            isLoading = false;
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(1);
                            PrefTool.putLongData(localName, new Date().getTime());
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        isLoading = false;
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }).start();
        } catch (Exception e) {
            isLoading = false;
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * type 2 is passed for the US button and 1 for the UK button. The player is created on first
     * use if it is missing, and playback errors are ignored.
     */
    public void playNetAudio(String url, int type) {
        try {
            if (soundPlayer == null) {
                soundPlayer = SoundPlayer.getSoundPlayer();
                soundPlayer.initTttsSpeechs(getActivity(), "");
            }
            soundPlayer.playAudioYD(url, type, true);
        } catch (Exception e) {
        }
    }

    /**
     * Runs again on each refresh tap. Each call starts its own thread with no guard, and the last
     * thread to finish decides the word that is shown.
     */
    public void changeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                wordBean = getMainData();
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Returns a bean for one random row of the word table, or null if the table is empty or the
     * query throws. Because of "limit 1" the loop runs at most once.
     */
    public NetWordBean getMainData() {
        NetWordBean database = null;
        DBOpenHelper dBOpenHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dBOpenHelper = new DBOpenHelper(getActivity(), "ect");
            db = dBOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("select word,spell,spell_us,tran from word order by RANDOM() limit 1", null);
            while (cursor.moveToNext()) {
                NetWordBean infoBean = new NetWordBean();
                database = infoBean;
                infoBean.setWord(cursor.getString(cursor.getColumnIndex("word")));
                infoBean.setPhUk(cursor.getString(cursor.getColumnIndex("spell")));
                infoBean.setPhUS(cursor.getString(cursor.getColumnIndex("spell_us")));
                infoBean.setDetail(cursor.getString(cursor.getColumnIndex("tran")));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs even when the query fails, so the cursor, database and helper are closed after
            // every call.
            closeAll(db, dBOpenHelper, cursor);
        }
        return database;
    }

    /**
     * Closes the cursor first, then the database, then the helper, since the cursor depends on the
     * open database. A failure in one close skips the ones after it without any error.
     */
    public void closeAll(SQLiteDatabase db, DBOpenHelper oh, Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (oh != null) {
                oh.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created in a field initializer without an explicit Looper, so it uses the looper of the
     * thread that builds the fragment. The background threads post here to reach the views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each phonetic is shown after its "美" (US) or "英" (UK) prefix only when
                    // CommonUtil.checkEmpty accepts it. Otherwise the prefix is followed by "--".
                    // For example, a missing spell_us value gives "美 --".
                    if (wordBean != null) {
                        if (CommonUtil.checkEmpty(wordBean.getPhUS())) {
                            soundUs.setText("美 " + wordBean.getPhUS());
                        } else {
                            soundUs.setText("美 --");
                        }
                        if (CommonUtil.checkEmpty(wordBean.getPhUk())) {
                            soundUk.setText("英 " + wordBean.getPhUk());
                        } else {
                            soundUk.setText("英 --");
                        }
                        textInfo.setText(wordBean.getDetail());
                        textWord.setText(wordBean.getWord());
                    }
                    break;
                case 1:
                    try {
                        isLoading = false;
                        // The ad refresh is queued, not run now, so it happens after this message
                        // finishes.
                        this.sendEmptyMessage(5);
                        dataList = tempList;
                        // Throws on a null or empty list. The Throwable catch then logs it and
                        // leaves the old header and dataList in place.
                        headInfo = tempList.get(0);
                        updateOne();
                        tempList = null;
                    } catch (Throwable e) {
                        Timber.e(e);
                    }
                    break;
                // Fallback: the cached file is read whatever its date. If that gives nothing, the
                // bundled def_word.json asset is parsed, and message 1 is then posted either way.
                case 2:
                    try {
                        this.sendEmptyMessage(5);
                        // Uses the literal key, which is the same value that initViewsAndEvents
                        // puts in localName.
                        String result = DataAccess.readDataFromSD(AppConfig.DB_TOPATH + CommonUtil.getFiveStr("local_dayily"));
                        tempList = DataAccess.parseDailyWords(result, null);
                        if (tempList == null || tempList.size() < 1) {
                            result = CommonUtil.getFromAssets(getActivity(), "def_word.json");
                            tempList = DataAccess.parseDailyWords(result, null);
                        }
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    // adinfo is split on '@' and read as four fields in order: title, description,
                    // image URL, link URL. Strings shorter than 5 characters or with fewer than four
                    // fields hide the ad block.
                    String[] adTemp = null;
                    String adinfo = FileHelper.getConfigParams("adinfo", "");
                    if (adinfo != null && adinfo.length() >= 5 && adinfo.split("\\@").length >= 4) {
                        adTemp = adinfo.split("\\@");
                        adTitle.setText(adTemp[0]);
                        adDesc.setText(adTemp[1]);
                        adImage.setImageUrl(adTemp[2]);
                        adBean = new WealthAdBean();
                        adBean.setTitle(adTemp[0]);
                        adBean.setUrl(adTemp[3]);
                        adLayout.setVisibility(View.VISIBLE);
                    } else {
                        adLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            // Passes every message on to the base Handler, including ones not handled above.
            super.handleMessage(msg);
        }
    };

    /**
     * All the buttons of the screen, the header image included, share this one dispatcher. The
     * type and select extras decide what ActivityFragment opens. The header tap and "more" both
     * pass the type 6 with the daily list.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.daily_more:
            case R.id.item_daily_image:
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) dataList);
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 6).putExtras(bundle));
                onStartAnim();
                break;
            case R.id.text_sound_us:
                // Tapping a phonetic with no word loaded, or with a word that
                // CommonUtil.checkEmpty rejects, does nothing.
                if (wordBean != null && CommonUtil.checkEmpty(wordBean.getWord())) {
                    playNetAudio(wordBean.getWord(), 2);
                }
                break;
            case R.id.text_sound_uk:
                if (wordBean != null && CommonUtil.checkEmpty(wordBean.getWord())) {
                    playNetAudio(wordBean.getWord(), 1);
                }
                break;
            // Only the random word is reloaded; the daily list and the ad are left as they are.
            case R.id.reflesh:
                changeData();
                break;
            case R.id.camera_button:
                startActivity(new Intent(getActivity(), GeneralActivity.class));
                onStartAnim();
                break;
            case R.id.write_button:
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 5).putExtra("select", 2));
                onStartAnim();
                break;
            case R.id.search:
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 5));
                onStartAnim();
                break;
            case R.id.speak_button:
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 5).putExtra("select", 1));
                onStartAnim();
                break;
            case R.id.with_out:
                new DonateUtil().init(getActivity());
                break;
        }
    }
}
