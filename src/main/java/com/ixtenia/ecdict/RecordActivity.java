/*
 * Lists either the saved word book (intent type 1) or the lookup history (any other type) in one
 * alphabetically sectioned list. getData loads and sorts the words on a background thread.
 * prepareData then groups them into sections and records each section's start row, and message 1
 * builds the ReciteAdapter on the main thread. Message 2 shows the empty view instead. The letter
 * bar jumps to a section start through mIndexer. A tapped row opens WordDetail and adds that word
 * to history.
 */
package com.ixtenia.ecdict;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.ixtenia.ecdict.adapter.ReciteAdapter;
import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.data.WordBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.HoneyUtil;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.widget.BladeView;
import com.ixtenia.ecdict.widget.EmptyLayout;
import com.ixtenia.ecdict.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: RecordActivity
 * @Description: 生词本或者历史查询记录
 *
 */
public class RecordActivity extends BaseActivity {
    private PinnedHeaderListView mListView = null;// 列表
    private List<WordBean> wordList = null; // 数据

    /**
     * Section keys in display order; "#" collects every key that does not match FORMAT.
     */
    private List<String> mSections;
    private Map<String, List<WordBean>> mMap;
    /**
     * Start row of each section, aligned index by index with mSections.
     */
    private List<Integer> mPositions;
    /**
     * Section key to start row, used by the letter bar.
     */
    private Map<String, Integer> mIndexer;
    private BladeView mLetterListView; // A-Z listview
    private int showTag = 0;
    private EmptyLayout mEmptyLayout; // 提示
    private boolean showZh = true;
    private ReciteAdapter mAdapter = null;
    private SoundPlayer soundPlayer;

    /**
     * Matches keys whose first character is an ASCII letter or a comma. Every other key goes to
     * the "#" section.
     */
    private final String FORMAT = "^[a-z,A-Z].*$";

    private int resType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);
        resType = getIntent().getIntExtra("type", 1);

        if (resType == 1)
            initTitleBar("生词本");
        else
            initTitleBar("历史记录");

        mListView = (PinnedHeaderListView) findViewById(R.id.course_list);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_view);
        mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
        mEmptyLayout.setInfoView(mListView);
        // Loading stays shown until message 1 or 2 replaces it with the list or the empty view.
        mEmptyLayout.showLoading();
        initListener();
    }

    public void initListener() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("编辑");
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // position indexes wordList directly. This holds because wordList is sorted by the same
        // keys and "#" sorts first, as non-letter keys sort ahead of letter keys.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent();
                i.setClass(RecordActivity.this, WordDetail.class);
                // The word is also recorded in history after the detail page starts.
                i.putExtra("word", wordList.get(position).getWord());
                i.putExtra("dbName",
                        CommonUtil.seleceWhichDb(wordList.get(position).getWord()));
                startActivity(i);
                onStartAnim();
                HoneyUtil.addHistory(RecordActivity.this,
                        wordList.get(position).getWord());
            }
        });

        mLetterListView.setOnBladeClickListener(new BladeView.OnBladeClickListener() {

            @Override
            public void onBladeClick(final String s) {
                try {
                    if (CommonUtil.checkEmpty(s)) {
                        // Letters that have no section are ignored. The selection is posted so it
                        // runs after the list has laid out.
                        if (mIndexer.get(s) != null) {
                            mListView.post(new Runnable() {
                                public void run() {
                                    mListView.setSelection(mIndexer.get(s));
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Any failure or an empty result posts 2. On success prepareData runs on this thread before 1
     * is posted, so the adapter receives finished sections.
     */
    public void getData() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (resType == 1)
                        wordList = HoneyUtil.getDataAndSprilt(RecordActivity.this, HoneyUtil.POLICE_WORD);
                    else
                        wordList = HoneyUtil.getDataAndSprilt(RecordActivity.this, HoneyUtil.POLICE_HISTORY);

                    if (wordList == null || wordList.size() < 1) {
                        mHandler.sendEmptyMessage(2);
                        return;
                    }

                    prepareData();
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // soundPlayer is read here, so initViewsAndEvents must have set it before
                    // message 1 is handled.
                    mAdapter = new ReciteAdapter(wordList, mSections, mPositions, RecordActivity.this, showZh, soundPlayer);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnScrollListener(mAdapter);
                    mListView.setPinnedHeaderView(LayoutInflater.from(
                            RecordActivity.this).inflate(R.layout.header_item,
                            mListView, false));
                    mEmptyLayout.showList();
                    break;
                case 2:
                    mEmptyLayout.showEmpty();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void prepareData() {
        // 排序
        Collections.sort(wordList, new MyComparator());
        // 归类
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<WordBean>>();
        mPositions = new ArrayList<Integer>();
        mIndexer = new HashMap<String, Integer>();
        // 将第一个字符相同的数据分为一类，存入mMap
        for (int i = 0; i < wordList.size(); i++) {
            WordBean bean = wordList.get(i);
            // Each distinct key becomes its own section, not just its first letter.
            String firstLetter = bean.getSortKey(showTag);
            if (firstLetter.matches(FORMAT)) {
                if (mSections.contains(firstLetter)) {
                    mMap.get(firstLetter).add(bean);
                } else {
                    mSections.add(firstLetter);
                    List<WordBean> tmp = new ArrayList<WordBean>();
                    tmp.add(bean);
                    mMap.put(firstLetter, tmp);
                }
            } else {
                if (mSections.contains("#")) {
                    mMap.get("#").add(bean);
                } else {
                    mSections.add("#");
                    List<WordBean> tmp = new ArrayList<WordBean>();
                    tmp.add(bean);
                    mMap.put("#", tmp);
                }
            }
        }


        // "#" sorts before every letter and comma, matching the comparator that puts non-matching
        // words first. Worked example: "#" with 2 words, "a" with 3, "b" with 1 gives mIndexer
        // #→0, a→2, b→5 and mPositions [0, 2, 5].
        Collections.sort(mSections);
        int position = 0;
        for (int i = 0; i < mSections.size(); i++) {
            mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母第一次出现的位置
            mPositions.add(position);// 首字母第一次出现的位置存入list中
            position += mMap.get(mSections.get(i)).size(); // 计算下一个首字母在listView中的位置
        }
    }

    /**
     * Returns how many elements were iterated before the first one that input contains. It returns
     * 0 both for a match on the first element and for no match at all. The result follows the
     * set's iteration order.
     */
    public int getDatePosition(Set<String> set, String input) {
        int position = 0;
        if (set != null && CommonUtil.checkEmpty(input)) {
            int tag = 0;
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if (input.contains(str)) {
                    position = tag;
                    break;
                }
                tag++;
            }
        }

        return position;
    }

    @Override
    protected void initViewsAndEvents() {
        getData();
        // The player is created right after the load thread starts and is released in onDestroy.
        soundPlayer = SoundPlayer.getSoundPlayer();
        soundPlayer.initTttsSpeechs(RecordActivity.this, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (wordList != null) {
                wordList.clear();
                wordList = null;
            }
            if (soundPlayer != null) {
                soundPlayer.releaseMedia();
                soundPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    public class MyComparator implements Comparator<WordBean> {

        @Override
        public int compare(WordBean lhs, WordBean rhs) {
            String l = lhs.getSortKey(showTag), r = rhs.getSortKey(showTag);
            // Keys that are no letter (digits, Chinese) go first, as their "#" section does.
            if (l.matches(FORMAT) != r.matches(FORMAT)) {
                return l.matches(FORMAT) ? 1 : -1;
            }
            // Within each group, keys compare by String.compareTo, so uppercase letters sort
            // before lowercase.
            return l.compareTo(r);
        }

    }

}
