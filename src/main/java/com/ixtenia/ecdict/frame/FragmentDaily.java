/*
 * Shows a scrolling list of daily words, each row with a date, English and Chinese text, a
 * picture, and share, sound and like buttons. The word list comes from the fragment's "data"
 * argument; if that is missing or empty, onCreate reads a locally cached copy and then a bundled
 * asset. initViewsAndEvents prepares the sound player and calls initView, which posts message 18
 * to the handler. On the first pass the handler attaches the adapter, adds a clickable footer and
 * broadcasts the first word; later passes only refresh the rows. Row buttons read wordList by
 * position when tapped, so wordList must be filled before any message is handled.
 */
package com.ixtenia.ecdict.frame;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.DailyWord;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.FileHelper;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.widget.SmartImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 单词
 */
public class FragmentDaily extends BaseFragment {

    /**
     * Set once in onCreate and read by the adapter count, every row bind and every button
     * listener, so it must be non-null before the handler first runs.
     */
    private List<DailyWord> wordList;

    private ListView mListView;

    /**
     * Null until the first message 18 arrives; the handler uses that null to choose between
     * first-time setup and a plain refresh.
     */
    private MyAdapterWord mAdapter;


    /**
     * Stores the value under the "data" key that onCreate reads back and casts to a list of
     * DailyWord, so callers should pass such a list or null.
     */
    public static FragmentDaily newInstance(Serializable serializable) {
        FragmentDaily center = new FragmentDaily();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", serializable);
        center.setArguments(bundle);
        return center;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast is unchecked, and a null or empty result triggers the fallbacks below.
        wordList = (List<DailyWord>) getArguments().getSerializable("data");

        // fall back to the locally cached words, then to the bundled defaults
        if (wordList == null || wordList.size() < 1) {
            wordList = DataAccess.parseDailyWords(DataAccess.readDataFromSD(AppConfig.DB_TOPATH + CommonUtil.getFiveStr("local_dayily")), null);


            // If the cached copy parses to null or an empty list, the bundled asset is tried;
            // nothing is checked after that, so the asset is the last source.
            if (wordList == null || wordList.size() < 1) {
                wordList = DataAccess.parseDailyWords(CommonUtil.getFromAssets(getActivity(), "def_word.json"), null);
            }
        }


    }


    public void initView() {

        mListView = getView().findViewById(R.id.common_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });

        // Setup goes through the handler instead of running inline, so adapter creation and the
        // footer run on the handler's thread after initView returns.
        mHandler.sendEmptyMessage(18);

    }


    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment; message 18 is the only one that does any work.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {

                case 2:

                    break;
                case 18:

                    // The footer and the broadcast happen only on this first pass, so sending
                    // message 18 again refreshes the rows without adding a second footer.
                    if (mAdapter == null) {
                        mAdapter = new MyAdapterWord();
                        mListView.setAdapter(mAdapter);


                        View foot = LayoutInflater.from(getActivity()).inflate(R.layout.daily_foot, null);
                        foot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openNce();

                            }
                        });
                        mListView.addFooterView(foot);

                        // Sends the first word of the list as the "data" extra of a broadcast with
                        // action com.ixtenia.ecdict.widget.
                        getActivity().sendBroadcast(new Intent("com.ixtenia.ecdict.widget").putExtra("data", (Serializable) wordList.get((0))));
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                default:

                    break;
            }
            super.handleMessage(msg);

        }

    };


    /**
     * The count comes straight from wordList, and both getItem and getItemId return the position
     * itself.
     */
    class MyAdapterWord extends BaseAdapter {


        @Override
        public int getCount() {
            return wordList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Keeps a row's child views in the row's tag so that recycled rows skip findViewById.
         */
        public class ViewHolder {

            private TextView dailyEn;
            private TextView dailyTp;
            private TextView dailyCh;
            private TextView dailyDate;
            private TextView dailyMonth;
            private SmartImageView icon;

            private LinearLayout btnContent;
            private ImageButton btnShare;
            private ImageButton btnSound;
            private ImageButton btnLove;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row is inflated and its views looked up only when no recycled view is given;
            // otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_store_item, null);
                holder = new ViewHolder();

                holder.dailyCh = convertView.findViewById(R.id.item_daily_ch);
                holder.dailyEn = convertView.findViewById(R.id.item_daily_en);
                holder.dailyTp = convertView.findViewById(R.id.item_daily_tp);
                holder.dailyDate = convertView.findViewById(R.id.daily_date_day);
                holder.dailyMonth = convertView.findViewById(R.id.daily_date_mouth);
                holder.icon = convertView.findViewById(R.id.item_daily_image);

                holder.btnContent = convertView.findViewById(R.id.info_btn_content);
                holder.btnShare = convertView.findViewById(R.id.info_btn_share);
                holder.btnSound = convertView.findViewById(R.id.info_btn_voice);
                holder.btnLove = convertView.findViewById(R.id.info_btn_like);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // title is a date in the form year-month-day
            String[] dates = wordList.get(position).getTitle().split("\\-");
            // Field 2 is shown as the day, and field 1 is a one-based month turned into an index:
            // a middle field of 3 selects AppConfig.monthEng[2], followed by a line break and
            // field 0.
            holder.dailyDate.setText(dates[2]);
            holder.dailyMonth.setText(AppConfig.monthEng[Integer.parseInt(dates[1]) - 1] + "\n" + dates[0]);

            // The note, content and translation each pass through SurfaceTools.getTranData before
            // display, and the picture is handed to SmartImageView as a URL.
            holder.dailyCh.setText(SurfaceTools.getTranData(getActivity(), wordList.get(position).getNote()));
            holder.dailyEn.setText(SurfaceTools.getTranData(getActivity(), wordList.get(position).getContent()));
            holder.icon.setImageUrl(wordList.get(position).getPicture());
            holder.dailyTp.setText(SurfaceTools.getTranData(getActivity(), wordList.get(position).getTranslation()));


            holder.btnContent.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind because a recycled row still carries the
            // listeners for the position it showed before.
            addDailyBtnClick(holder, position);


            return convertView;
        }


    }


    /**
     * Each listener captures the final position and reads wordList when clicked, so it acts on
     * whatever word is at that index at click time.
     */
    public void addDailyBtnClick(MyAdapterWord.ViewHolder holder, final int position) {


        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share(getActivity(), wordList.get(position).getContent() + "\n" + wordList.get(position).getNote());

            }
        });

        holder.btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plays the English content text with a second argument of true, using the player
                // created in initViewsAndEvents.
                soundPlayer.playAudioYD(wordList.get(position).getContent(), true);

            }
        });


        holder.btnLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The like button marks nothing locally and goes through openNce, the same as the
                // footer.
                openNce();

            }
        });


    }


    public void openNce() {
        // If the package is installed, shows a toast and opens it; otherwise a dialog offers a
        // download.
        if (CommonUtil.isApkAvaible(getActivity(), "com.ixtenia.ncenglish")) {

            showToast("前往省心英语进行收藏和语音跟读打分");
            CommonUtil.openActivity(getActivity(), "com.ixtenia.ncenglish");
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("请下载安装省心英语 可以进行收藏和语音跟读打分").setNegativeButton("取消", null).setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String dictUrl = FileHelper.getConfigParams("showdict", "");
                    // A config value of at least five characters counts as present, and the text
                    // before its first '@' is used as the address; a null or shorter value falls
                    // back to the fixed address.
                    if (dictUrl != null && dictUrl.length() >= 5) {

                        SurfaceTools.openBrowser(getActivity(), dictUrl.split("\\@")[0]);
                    } else {
                        SurfaceTools.openBrowser(getActivity(), "https://fir.im/ncenglish");
                    }

                }
            }).create().show();
        }


    }


    public void share(Context context, String txt) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain"); // 纯文本
        intent.putExtra(Intent.EXTRA_SUBJECT, "Wonderful English Radio");
        intent.putExtra(Intent.EXTRA_TEXT, txt + "   App下载:  (分享自省心英语)");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity; a
        // fixed suffix is appended to the shared text.
        context.startActivity(Intent.createChooser(intent, "Dialy Share"));


    }

    /**
     * Assigned in initViewsAndEvents and used by the sound button listener.
     */
    SoundPlayer soundPlayer;


    @Override
    protected void initViewsAndEvents() {

        soundPlayer = new SoundPlayer();
        // Prepared before initView so the player exists by the time rows and their sound buttons
        // are shown.
        soundPlayer.initTttsSpeechs(getActivity(), "");

        initView();

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.common_listview;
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
