/*
 * Backs the personal-center tab: it shows on/off labels for three preference toggles, a
 * pronunciation choice, a grid of related apps, and rows that open dialogs or activities for
 * language, offline voice download, sharing, repair and info pages. initViewsAndEvents calls
 * initView, which fills the labels from stored preferences and then calls operateOnclick to wire
 * each row. Each toggle handler writes the preference and updates its label together, so the two
 * stay in step. getBaiduUrl reports back from a worker thread through mHandler with what 1 (start
 * download) or 2 (failure toast), and voiceDownload posts what 1 directly; RepairApp shares its
 * dialog with its button handlers through mDialog.
 */
package com.ixtenia.ecdict.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenia.ecdict.About;
import com.ixtenia.ecdict.CopyRight;
import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.EnglishTranstab;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.BaiduBean;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.data.DownloadBean;
import com.ixtenia.ecdict.search.GeneralActivity;
import com.ixtenia.ecdict.search.SmartClipService;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.FileHelper;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.util.UpdateManager;
import com.ixtenia.framework.download.ZipUtils;

import java.io.File;
import java.util.Locale;

public class FragmentMe extends BaseFragment {

    // 设置语言用的定义
    private Locale[] mylanguage = { Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE };

    private int lanType;
    /**
     * Labels for the "media_type" preference, whose stored value is the index into this array (0
     * or 1).
     */
    private String[] mediaType = { "英式发音", "美式发音" };

    /**
     * The following four arrays are parallel, indexed by grid position: strName gives the label,
     * strNamePack the package to launch, resId the icon and strNameUrl the page opened when the
     * package is not installed.
     */
    private String[] strName = { "新概念英语", "英语电台", "现代汉语词典", "周易算命" };
    private String[] strNamePack = { "com.ixtenia.ncenglish",
            "com.ixtenia.voaenglish", "com.ixtenia.lotsdict",
            "com.simple.fortuneteller" };

    private int[] resId = { R.drawable.icon_nce, R.drawable.icon_radio,
            R.drawable.icon_china, R.drawable.icon_fortune };
    /**
     * May be replaced in initView by the "showdict" config value split on '@', so its length then
     * follows that value rather than the other arrays.
     */
    private String[] strNameUrl = {
            "http://files.example/app/NCEnglish.apk",
            "http://files.example/app/EnglishRadio.apk",
            "http://app.res.meizu.com/cabs/freeapk/1653/8da187233f2649ca8bd65c82732e4081?fname=com.ixtenia.lotsdict_38",
            "http://a2.res.meizu.com/cabs/freeapk/1462/com.simple.fortuneteller_1.0.2_1423808373.apk" };

    private TextView mediaText;
    private TextView tranText;
    private TextView notText;
    private TextView copyText;
    private GridView mGridView;

    /**
     * Holds the repair dialog while it is showing; both repair buttons check it for null and clear
     * it, so only one click acts on it.
     */
    Dialog mDialog = null;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; worker threads post here so that toasts and the download start happen on that
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // what 1 carries a bean whose download URL feeds a DownloadBean stored as
                    // "voiceUs.app", the same file name voiceDownload checks for.
                    BaiduBean baiduBean = (BaiduBean) msg.obj;
                    UpdateManager mUpdateManager = UpdateManager
                            .getUpdateManager();
                    DownloadBean download = new DownloadBean();
                    download.setDesc("离线语音包");
                    download.setName("离线语音包");
                    // If the size text is missing or not a number, parsing throws and the size
                    // falls back to 0 instead of aborting the download.
                    try {
                        download.setSize(Long.parseLong(baiduBean.getSize()));
                    } catch (Exception e) {
                        download.setSize(0);
                    }
                    download.setStoreName("voiceUs.app");
                    download.setUrl(baiduBean.getDownload());
                    mUpdateManager.startDownload(getActivity(), download);
                    break;

                case 2:
                    showToast("下载失败!");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reads stored settings into the screen and installs every listener; getView() must already
     * return the inflated layout, since every lookup here goes through it.
     */
    public void initView() {
        initTitleBar("个人中心");
        // Only a config value of at least 5 characters replaces the URLs; e.g. "u1@u2@u3@u4"
        // yields four entries, so tapping grid item 2 opens "u3" when its package is absent.
        String string = FileHelper.getConfigParams("showdict", "");
        if (string != null && string.length() >= 5) {
            strNameUrl = string.split("\\@");
        }
        mediaText = (TextView) this.getView().findViewById(R.id.media_text);
        tranText = (TextView) this.getView().findViewById(R.id.tran_text);
        notText = (TextView) this.getView().findViewById(R.id.not_text);
        copyText = (TextView) this.getView().findViewById(R.id.copy_text);
        mGridView = (GridView) this.getView().findViewById(R.id.app_shengxin);
        mGridView.setAdapter(new MyAdapter());
        // Each toggle defaults to true when no value is stored, so a fresh install shows all three
        // as on.
        if (PrefTool.getBooleanData("tran_local", true)) {
            tranText.setText("已打开");
        } else {
            tranText.setText("已关闭");
        }
        if (PrefTool.getBooleanData("noti_pick", true)) {
            notText.setText("已打开");
        } else {
            notText.setText("已关闭");
        }
        if (PrefTool.getBooleanData("copy_pick", true)) {
            copyText.setText("已打开");
        } else {
            copyText.setText("已关闭");
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Any exception from the index lookups or the launch is caught and ignored, so
                // such a tap simply does nothing.
                try {
                    if (CommonUtil.isApkAvaible(getActivity(),
                            strNamePack[position])) {
                        CommonUtil.openActivity(getActivity(),
                                strNamePack[position]);
                    } else {
                        SurfaceTools.openBrowser(getActivity(),
                                strNameUrl[position]);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Only a stored 0 shows the first label; any other value shows the second.
        if (PrefTool.getIntegerData("media_type", 0) == 0) {
            mediaText.setText(mediaType[0]);
        } else {
            mediaText.setText(mediaType[1]);
        }
        // Must come after the text views above are assigned, because the toggle handlers write to
        // them.
        operateOnclick();
    }

    /**
     * Binds every row of the layout to its action; called once from initView.
     */
    public void operateOnclick() {
        this.getView().findViewById(R.id.tran_media)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the stored flag and sets the label from the new value, so a press
                        // on an "on" row writes false and shows the closed text.
                        if (PrefTool.getBooleanData("tran_local", true)) {
                            PrefTool.putBooleanData("tran_local", false);
                            tranText.setText("已关闭");
                        } else {
                            PrefTool.putBooleanData("tran_local", true);
                            tranText.setText("已打开");
                        }
                    }
                });

        this.getView().findViewById(R.id.notification_media)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PrefTool.getBooleanData("noti_pick", true)) {
                            PrefTool.putBooleanData("noti_pick", false);
                            notText.setText("已关闭");
                        } else {
                            PrefTool.putBooleanData("noti_pick", true);
                            notText.setText("已打开");
                        }
                        // Called after the preference is written so the notification call runs
                        // with the new value stored.
                        EnglishDictApp.showNotification(getActivity());
                    }
                });

        this.getView().findViewById(R.id.copy_media)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PrefTool.getBooleanData("copy_pick", true)) {
                            PrefTool.putBooleanData("copy_pick", false);
                            copyText.setText("已关闭");
                        } else {
                            PrefTool.putBooleanData("copy_pick", true);
                            copyText.setText("已打开");
                        }
                        // The clipboard service is started after the flag changes, whichever way
                        // the toggle went.
                        Intent in = new Intent(getActivity(),
                                SmartClipService.class);
                        getActivity().startService(in);
                    }
                });

        this.getView().findViewById(R.id.more_lan)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeLan();
                    }
                });

        this.getView().findViewById(R.id.more_download)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voiceDownload();
                    }
                });

        this.getView().findViewById(R.id.more_feedback)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        feedBack();
                    }
                });

        this.getView().findViewById(R.id.more_money)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        earnMoney();
                    }
                });

        this.getView().findViewById(R.id.more_rate)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rateApp();
                    }
                });

        this.getView().findViewById(R.id.more_share)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareApp();
                    }
                });

        this.getView().findViewById(R.id.more_repair)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepairApp();
                    }
                });

        this.getView().findViewById(R.id.more_law)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lawMessage();
                    }
                });

        this.getView().findViewById(R.id.more_about)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aboutUs();
                    }
                });

        this.getView().findViewById(R.id.more_exit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitApp();
                    }
                });

        this.getView().findViewById(R.id.more_media)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaSelect();
                    }
                });
        this.getView().findViewById(R.id.more_donate)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host activity must be an EnglishTranstab or this cast throws.
                        EnglishTranstab tab = (EnglishTranstab) getActivity();
                        tab.queryInstallData();
                    }
                });
    }

    /**
     * Preselects the stored index (default 0); choosing an item stores its index, updates the
     * label and closes the dialog.
     */
    public void mediaSelect() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.media_type)
                .setSingleChoiceItems(mediaType,
                        PrefTool.getIntegerData("media_type", 0),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mediaText.setText(mediaType[which]);
                                PrefTool.putIntegerData("media_type", which);
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    public void rateApp() {
        SurfaceTools.rateApp(getActivity(),
                "market://details?id=" + getActivity().getPackageName());
    }

    /**
     * Item 0 follows the device country, while items 1 and 2 map to strID[0] "cn" and strID[1]
     * "tw" and always restart the activity.
     */
    public void changeLan() {
        String[] str = { "自动选择", "简体语言", "繁体语言" };
        final String[] strID = { "cn", "tw" };
        new AlertDialog.Builder(getActivity()).setItems(str,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            SurfaceTools.setAutoLanguage(getActivity(), true);
                            String strCountry = Locale.getDefault().getCountry();
                            if (strCountry == null) {
                                strCountry = "CN";
                            }
                            // Country codes containing "CN" map to "cn", those containing "HK" or
                            // "TW" map to "tw", and anything else stays "cn"; e.g. "HK" gives "tw"
                            // and so changeLanguage(1).
                            String lang = "cn";
                            if (strCountry.contains("CN"))
                                lang = "cn";
                            else if (strCountry.contains("HK")
                                    || strCountry.contains("TW")) {
                                lang = "tw";
                            }
                            if (lang.equals("cn")) {
                                changeLanguage(0);
                            } else {
                                changeLanguage(1);
                            }
                            // Restart happens only when the stored language differs from the
                            // detected one; otherwise the value is stored again and the screen
                            // stays as is.
                            if (SurfaceTools.getNowLanguage(getActivity())
                                    .equals(lang)) {
                                SurfaceTools.setNowLanguage(getActivity(), lang);
                            } else {
                                SurfaceTools.setNowLanguage(getActivity(), lang);
                                restartPack();
                            }
                        } else {
                            SurfaceTools.setNowLanguage(getActivity(),
                                    strID[which - 1]);
                            SurfaceTools.setAutoLanguage(getActivity(), false);
                            changeLanguage(which - 1);
                            restartPack();
                        }
                    }
                }).create().show();
    }

    /**
     * Overwrites the locale in the shared resources configuration; n must be 0 or 1 to index
     * mylanguage, and already built views keep their text until the activity is recreated.
     */
    public void changeLanguage(int n) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = mylanguage[n];
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public void voiceDownload() {
        File file = new File(AppConfig.DB_TOPATH + "voiceUs.app");
        // A file at least 35867648 bytes long counts as already downloaded; a shorter or absent
        // file lets the download start again.
        if (file.exists() && file.length() >= 35867648) {
            showToast("已经下载了离线语音哦!");
        } else {
            if (SurfaceTools.hasNetwork(getActivity())) {
                BaiduBean baiduBean = new BaiduBean();
                baiduBean.setDownload("http://downloads.example");
                baiduBean.setName("engdict");
                // Posted to mHandler rather than handled inline, so the download starts through
                // the same what-1 path that getBaiduUrl uses.
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = baiduBean;
                mHandler.sendMessage(msg);
            } else {
                showToast("没有网络连接");
            }
        }
    }

    public void lawMessage() {
        Intent in = new Intent();
        in.setClass(getActivity(), CopyRight.class);
        startActivity(in);
        // onStartAnim runs after startActivity so it applies to the transition into the new
        // screen.
        onStartAnim();
    }

    public void aboutUs() {
        Intent in = new Intent();
        in.setClass(getActivity(), About.class);
        startActivity(in);
        onStartAnim();
    }

    public void shareApp() {
        // 设置分享对话框的item
        String[] items = { tranData("复制到手机剪贴板"), tranData("通过短信发送"),
                tranData("其他分享方式") };
        String shareMessage = tranData("刚使用了成语词典专业版，内容非常多,是目前最收集成语量最大的成语词典了，简单实用，界面贴心，对学习充满热情的你hold不住了吧，赶快去看看吧！");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(tranData("分享给好友"));
        alertBuilder.setIcon(R.drawable.ic_launcher);
        // Item 0 copies the message and confirms with a toast, item 1 opens the SMS composer with
        // the text prefilled via "sms_body", and item 2 offers a system chooser for any plain-text
        // sender.
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        CommonUtil.copyData(getActivity(), shareMessage);
                        Toast.makeText(getActivity(), tranData("已复制到手机剪贴板"),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra("sms_body", shareMessage);
                        intent.setType("vnd.android-dir/mms-sms");
                        getActivity().startActivity(intent);
                        break;
                    case 2:
                        Intent in = new Intent(Intent.ACTION_SEND);
                        in.setType("text/plain");
                        in.putExtra(Intent.EXTRA_SUBJECT,
                                tranData("分享给你一款很实用的成语软件"));
                        in.putExtra(Intent.EXTRA_TITLE,
                                tranData("分享给你一款很实用成语软件"));
                        in.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        getActivity().startActivity(
                                Intent.createChooser(in, tranData("分享方式")));
                        break;
                }
            }
        });
        alertBuilder.create().show();
    }

    /**
     * Shows a fixed dialog only; no version lookup happens here.
     */
    public void checkUpdate() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(tranData("更新检测提示"));
        alertBuilder.setMessage(tranData("已经是最新版本"));
        alertBuilder.setPositiveButton(tranData("知道了"), null);
        alertBuilder.create().show();
    }

    public void earnMoney() {
    }

    public void feedBack() {
    }

    public void exitApp() {
        startActivity(new Intent(getActivity(), GeneralActivity.class));
    }

    /**
     * Relaunches the current activity with its own intent and no animation, so resource changes
     * such as the new locale take effect; any failure is swallowed and the screen stays as it was.
     */
    public void restartPack() {
        try {
            Intent intent = getActivity().getIntent();
            // overridePendingTransition(0, 0) around finish suppresses both the exit and entry
            // animations so the restart looks seamless.
            getActivity().overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * The negative button (repair_btnok) confirms and runs deleteData; the positive button
     * (repair_btncancel) only dismisses.
     */
    public void RepairApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.repair_title);
        builder.setMessage(R.string.repair_message);
        builder.setNegativeButton(R.string.repair_btnok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check and reset make a repeated click after dismissal a no-op,
                        // so deleteData runs at most once per dialog.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                            deleteData();
                        }
                    }
                });

        builder.setPositiveButton(R.string.repair_btncancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    // 下载百度链接
    public void getBaiduUrl(final String strUrl) {
        // The network call runs on a new thread and only messages reach mHandler: what 1 when a
        // bean with a download URL comes back, what 2 for a null result, a missing URL or any
        // exception.
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaiduBean bean = DataAccess
                                .getBaiduUrl("http://resolver.example/baidu/?url="
                                        + strUrl);
                        if (bean != null && bean.getDownload() != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = bean;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Runs on a worker thread: deletes the whole DB_TOPATH folder when external storage is
     * available and the folder exists, then finishes the activity and relaunches the app by
     * package name; exceptions are ignored.
     */
    public void deleteData() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ZipUtils.checkSDAvaibable()) {
                        String strPath = AppConfig.DB_TOPATH;
                        File file = new File(strPath);
                        if (file.exists()) {
                            ZipUtils.delFolder(strPath);
                        }
                    }
                    // The activity is finished and reopened even when storage was unavailable and
                    // nothing was deleted.
                    getActivity().finish();
                    CommonUtil.openActivity(getActivity(), getActivity()
                            .getPackageName());
                } catch (Exception e) {

                }
            }
        });
        mThread.start();
    }

    /**
     * Grid adapter sized by strName, so it shows four items; getItem and getItemId both return the
     * position itself.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return strName.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a new cell only when none is recycled and caches its views in a ViewHolder
            // tag; recycled cells reuse the tag and are re-bound below.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.more_app_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.grid_icon);
                holder.title = (TextView) convertView
                        .findViewById(R.id.grid_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon and title are set on every call so a recycled cell never keeps the previous
            // item's content.
            holder.icon.setImageResource(resId[position]);
            holder.title.setText(tranData(strName[position]));
            return convertView;
        }
    }

    /**
     * Cached icon and title views of one grid cell, stored as the cell's tag.
     */
    public class ViewHolder {
        private ImageView icon;
        private TextView title;
    }

    /**
     * Layout whose views initView and operateOnclick look up through getView().
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.layout_more;
    }

    @Override
    protected void initViewsAndEvents() {
        // The language is read before initView runs, so it is set before any listener can fire.
        lanType = SurfaceTools.whatLanguages();
        initView();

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
}
