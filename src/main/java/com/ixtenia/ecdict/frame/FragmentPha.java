/*
 * Searches an online sentence-example page for a word the user types and lists the English
 * sentences with their Chinese counterparts. A search from the bar calls getKingData, which
 * fetches and parses the page on a new thread and posts the resulting rows to mHandler. The
 * handler swaps the rows into engList and refreshes MyAdapter, or shows the empty view. MyAdapter
 * reads engList directly for its count and its rows, and each row's speaker button plays that
 * row's English sentence through the fragment's SoundPlayer. initViewsAndEvents must run initView
 * before it attaches the adapter, because initView is what finds the list view.
 */
package com.ixtenia.ecdict.frame;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.SentenceBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.widget.CommonSearch;
import com.ixtenia.ecdict.widget.EmptyLayout;
import com.ixtenia.ecdict.widget.NewDataToast;
import com.ixtenia.framework.ShapeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FragmentPha extends BaseFragment {
    private CommonSearch search;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;

    private MyAdapter mAdapter;
    /**
     * engList is the list the adapter displays and stays null until the first successful fetch.
     * tempList only holds an incoming row list between the cast and the size check.
     */
    private List<SentenceBean> engList,tempList;
    private SoundPlayer soundPlayer;
    /**
     * Message 1 means a fetch finished and carries its rows in obj; message 2 shows the empty
     * view. Both are posted from the fetch thread and handled on the thread that created the
     * fragment, the only place engList is swapped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tempList = (List<SentenceBean>) msg.obj;
                    // A null or empty row list leaves the previous engList untouched and only
                    // switches the layout to its empty state through message 2.
                    if (tempList != null && tempList.size() >= 1) {
                        engList = tempList;
                        mAdapter.notifyDataSetChanged();
                        mEmptyLayout.showList();
                        tempList = null;
                    }
                    else {
                        mHandler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    mEmptyLayout.showEmpty();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.phase_list;
    }
    public void initView() {
        search = (CommonSearch) getView().findViewById(R.id.search_bar);
        mListView = (ListView) getView().findViewById(R.id.sent_list);
        mEmptyLayout = (EmptyLayout) getView().findViewById(R.id.emptylayout);
        mEmptyLayout.setInfoView(mListView);
        // Draws a one-pixel light-grey line between rows. The height has to be set explicitly
        // after a drawable divider is assigned.
        mListView.setDivider(ShapeUtil.makeLine(Color.parseColor("#e2e2e2")));
        mListView.setDividerHeight(1);
        search.setChangeSearch(false);
        search.setTextHint(R.string.phase_hint);
        search.setOnSearchListener(new CommonSearch.onSearchListener() {

            @Override
            public void searchSuccess(String data, boolean short_search) {
                try {
                    // Text that SurfaceTools.checkEmpty accepts starts a fetch. Any other text
                    // gets the same shake-and-toast response as searchEmpty.
                    boolean hasData = SurfaceTools.checkEmpty(data);
                    if (hasData) {
                        try {
                            SurfaceTools.showOrHideSoftInput(getActivity(), false);
                            // The word is URL-encoded as UTF-8 so that non-ASCII input survives in
                            // the query string. When there is no network, no request is made and
                            // no message is posted, so the list keeps whatever it last showed.
                            String url = "http://www.jukuu.com/search.php?q="
                                    + URLEncoder.encode(data, "UTF-8");
                            if (SurfaceTools.hasNetwork(getActivity())) {
                                getKingData(url, data);
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        search.startShake();
                        NewDataToast.makeText(getActivity(), tranData("请输入要搜索内容！"), true).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void searchEmpty() {
                search.startShake();
                NewDataToast.makeText(getActivity(), tranData("请输入要搜索内容！"), true).show();
            }

            @Override
            public void searchClear() {
            }
        });

    }
    /**
     * Runs the fetch off the UI thread, because Jsoup's get blocks on network I/O. The word is
     * passed along so that every row records the search term that the adapter highlights.
     */
    public void getKingData(final String url,final String uword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a JVM-wide system property, so it disables HTTP keep-alive for every
                    // HttpURLConnection in the process, not just this request.
                    System.setProperty("http.keepAlive", "false");
                    // ignoreHttpErrors makes Jsoup parse error pages instead of throwing, so they
                    // usually yield zero rows and the empty view. The 6000 ms timeout turns a
                    // stalled connection into an exception that the catch below handles.
                    Document doc = Jsoup.connect(url).data("query", "Java")
                            .header("connection", "close").ignoreHttpErrors(true)
                            .timeout(6000) .get();
                    List<SentenceBean> rows = new ArrayList<>();
                    Elements es1 = doc.select("tr.e");
                    Elements es2 = doc.select("tr.c");
                    // Pairs rows by position. For example, three tr.e rows and three tr.c rows
                    // give three beans, where bean 0 holds the text of the first row of each kind.
                    for (int i = 0; i < es1.size(); i++) {
                        SentenceBean bean = new SentenceBean();
                        bean.setEnglish(es1.get(i).text());
                        bean.setChinese(es2.get(i).text());
                        bean.setWord(uword);
                        rows.add(bean);
                    }
                    // The list is posted even when it is empty, and the handler decides between
                    // showing it and showing the empty view.
                    mHandler.obtainMessage(1, rows).sendToTarget();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    // Any failure, from the connection to the row pairing, ends in the empty view
                    // rather than leaving the screen unchanged.
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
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

    @Override
    protected void initViewsAndEvents() {
        initView();
        // The adapter is created only after initView has found mListView. Until a fetch succeeds,
        // getCount reports 0 because engList is still null.
        mAdapter =new MyAdapter();
        mListView.setAdapter(mAdapter);
        soundPlayer=new SoundPlayer();
    }

    class MyAdapter extends BaseAdapter{
        private  LayoutInflater inflater;
        public MyAdapter() {
            inflater=LayoutInflater.from(getActivity());
        }
        @Override
        public int getCount() {
            // A null engList counts as zero rows, which lets the adapter be attached before any
            // search has run.
            return engList ==null?0: engList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }
        public  class ViewHolder {
            private TextView en,cn;
            private ImageView sound,add;
        }
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A view is inflated and its children are looked up only once, and
            // the holder stored in the tag is reused afterwards.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.sentence_item, viewGroup, false);
                holder=new ViewHolder();
                holder.en=(TextView) convertView.findViewById(R.id.sentence_en);
                holder.cn=(TextView) convertView.findViewById(R.id.sentence_cn);
                holder.sound=(ImageView) convertView.findViewById(R.id.skip_show);
                holder.add=(ImageView) convertView.findViewById(R.id.skip_read);
                convertView.setTag(holder);
            }
            else {
                holder=(ViewHolder) convertView.getTag();
            }

            // The highlight word comes from the bean itself, that is, the term that produced this
            // fetch, not whatever is currently typed in the bar.
            holder.en.setText(CommonUtil.colorText(engList.get(i).getEnglish(), engList.get(i).getWord(),3));
            holder.cn.setText("  "+engList.get(i).getChinese());
            // The listener is rebound on every call, so a recycled view plays the sentence for its
            // current position i rather than the row it first showed. Any playback error is
            // swallowed.
            holder.sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        soundPlayer.playAudioHJ(engList.get(i).getEnglish(), 1);
                    } catch (Throwable e) {
                    }
                }
            });
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return convertView;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
    }
}
