/*
 * Shows a pull-to-refresh, load-more list of DailyInfo news items for one category id, and opens a
 * detail or web screen on tap. Each fetch runs DataAccess.getNewsInfo on a new background thread
 * and posts the page to mUIHandler. The handler puts the page in tempList and calls operateData to
 * replace or extend wordList before MyAdapter redraws. pageNum is shared between those threads and
 * the UI: a refresh resets it to 1 and every successful merge advances it, so onMore asks for the
 * page after the last one merged. The time of the last successful refresh is kept in PrefTool per
 * category, and autoReflesh uses it to decide whether to start a pull automatically.
 */
package com.ixtenia.ecdict.frame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenia.ecdict.CommonWeb;
import com.ixtenia.ecdict.NewsContent2;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.DailyInfo;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.NetUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.widget.EmptyLayout;
import com.ixtenia.framework.ShapeUtil;
import com.ixtenia.framework.reflesh.PtrDefaultHandler;
import com.ixtenia.framework.reflesh.PtrFrameLayout;
import com.ixtenia.framework.reflesh.PtrHandler;
import com.ixtenia.framework.reflesh.RefreshLayout;
import com.ixtenia.framework.reflesh.header.StoreHouseHeader;
import com.ixtenia.framework.widget.SmartRoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    /**
     * Message codes for mUIHandler, chained to the distinct values 0 to 3. Load and refresh
     * replace the list, more appends to it, and error only closes the progress indicators.
     */
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = WHAT_DID_LOAD_DATA+1;
    private static final int WHAT_DID_MORE = WHAT_DID_REFRESH + 1;
    private static final int WHAT_DID_ERROR = WHAT_DID_MORE + 1;

    private RefreshLayout refreshLayout;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private MyAdapter mAdapter;

    /**
     * Next page to request: it is 1 when a refresh starts, and operateData adds 1 per merged page,
     * so after page 1 is merged onMore asks for page 2.
     */
    private int pageNum = 1;

    /**
     * Rows shown by MyAdapter; a first-page merge replaces this reference with the received list
     * itself rather than copying into it.
     */
    private List<DailyInfo> wordList = new ArrayList<DailyInfo>();
    /**
     * Holds the page carried by the current handler message while it is merged; set back to null
     * once merged.
     */
    private List<DailyInfo> tempList = null;

    /**
     * Category id read from the arguments in onCreate; it selects the data and forms the
     * per-category preference key "reflesh_read_news_" + catId.
     */
    private int catId = 0;

    /**
     * Set by autoReflesh when it schedules an automatic refresh; while true, an empty initial load
     * neither clears the stored time nor calls autoReflesh again.
     */
    private boolean willFresh = false;

    /**
     * Create the fragment through this method: onCreate reads catId from these arguments and fails
     * on a fragment built without any.
     */
    public static NewsFragment newInstance(int catId) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("catId", catId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catId = getArguments().getInt("catId");
    }

    public void initView() {
        initRefleshView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                    long arg3) {
                // Any exception while resolving or starting the target, such as an index past the
                // end of wordList, is caught and the tap does nothing.
                try {
                    // The list position counts header views, so they are subtracted to index
                    // wordList; a tap on a header gives a negative index and is ignored.
                    int dataPos = pos - mListView.getHeaderViewsCount();
                    if (dataPos < 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    // Type 2 items open in CommonWeb with their getAdeBean payload; all others go
                    // to NewsContent2 with the item, a title and its index.
                    if (wordList.get(dataPos).getType() == 2) {
                        intent.setClass(getActivity(), CommonWeb.class);
                        intent.putExtra("bean", wordList.get(dataPos).getAdeBean());
                    } else {
                        intent.setClass(getActivity(), NewsContent2.class);
                        intent.putExtra("data", (Serializable) wordList.get(dataPos));
                        intent.putExtra("title", tranData("双语资讯"));
                        intent.putExtra("pos", dataPos);
                    }
                    startActivity(intent);
                    onStartAnim();
                } catch (Exception e) {
                }
            }

        });
    }

    @SuppressWarnings("deprecation")
    public void initRefleshView() {
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.info_reflesh);
        mListView = (ListView) getView().findViewById(R.id.info_listview);
        refreshLayout.setWithoutCount(false);
        mEmptyLayout = (EmptyLayout) getView().findViewById(R.id.empty_view);
        mEmptyLayout.setVisibility(View.GONE);
        mListView.setDivider(ShapeUtil.makeLine(Color.parseColor("#e2e2e2")));
        mListView.setDividerHeight(1);
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setPadding(0, CommonUtil.dip2px(getActivity(), 35), 0,0);
        header.setTextColor(0xff00ffff);
        header.setBackgroundColor(Color.TRANSPARENT);
        header.initWithString("NCE China...");
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setListView(mListView);
        // A pull is allowed only when PtrDefaultHandler finds the content can move down; a started
        // pull resets to page 1 and reloads.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                onRefresh();
            }
        });
        refreshLayout.setLoading(false);
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                onMore();
            }
        });
        // The empty view's retry reloads page 1 and shows its loading state while the fetch runs.
        mEmptyLayout.setonEmptyListener(new EmptyLayout.onEmptyListener() {

            @Override
            public void reflesh() {
                pageNum = 1;
                onRefresh();
                mEmptyLayout.showLoading();
            }

            @Override
            public void emptyDo() {

            }
        });
    }

    /**
     * Merges tempList into wordList on the UI thread. A null tempList, which every error message
     * carries, becomes a WHAT_DID_ERROR message instead. With isFirst the list is replaced,
     * otherwise appended; either way pageNum moves on by one, so merging page 1 leaves it at 2.
     * Any throwable is swallowed here.
     */
    public void operateData(boolean isFirst) {
    	try {
	        if (tempList == null){
	            mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
	            return;
	        }
	        if (wordList == null) {
	            wordList = new ArrayList<DailyInfo>();
	        }
	        if (isFirst){
	        	wordList = tempList;
	        } else {
	        	wordList.addAll(tempList);
	        }
	        pageNum ++;
	        mAdapter.notifyDataSetChanged();
	        tempList = null;
    	} catch (Throwable e) {}
    }

    /**
     * Receives every result on the main thread; msg.obj is the fetched page or null and is stored
     * in tempList before operateData reads it.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tempList = (List<DailyInfo>) msg.obj;
            switch (msg.what) {
                case WHAT_DID_LOAD_DATA:
                    operateData(true);
                    refreshLayout.refreshComplete();
                    break;
                case WHAT_DID_REFRESH:
                    try {
                        operateData(true);
                        refreshLayout.refreshComplete();
                    } catch (Exception e) {
                    }
                    break;
                case WHAT_DID_MORE:
                    try {
                        operateData(false);
                        refreshLayout.setMoreComplete();
                    } catch (Exception e) {
                    }
                    break;
                // Both indicators are closed because an error can end either a pull refresh or a
                // load-more; the list is then redrawn with whatever it holds.
                case WHAT_DID_ERROR:
                    try {
                        refreshLayout.setMoreComplete();
                        refreshLayout.refreshComplete();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the first page on its own thread when the views are set up, passing true as the last
     * getNewsInfo argument where the pull and load-more paths pass false. A null or empty result
     * posts nothing; unless a refresh is already scheduled, it clears the stored refresh time to 0
     * and calls autoReflesh.
     */
    private void loadData() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<DailyInfo> list = DataAccess.getNewsInfo(pageNum, catId, true);
                    if (list == null || list.size() < 1){
                        if (!willFresh){
                            PrefTool.putLongData("reflesh_read_news_" + catId, 0);
                            autoReflesh();
                        }
                        return;
                    }
                    mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA, list).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
                }
            }
        }).start();
    }

    /**
     * Reloads page 1 from the network; without a connection it only closes the indicators via
     * WHAT_DID_ERROR. The refresh time is saved only after a non-empty page is posted, so a failed
     * or empty refresh keeps the previous time.
     */
    public void onRefresh() {
        if (!NetUtil.hasNetwork(getActivity())) {
            mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    pageNum = 1;
                    List<DailyInfo> list = DataAccess.getNewsInfo(pageNum, catId, false);
                    if (list == null || list.size() < 1){
                        mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
                        return;
                    }
                    
                    mUIHandler.obtainMessage(WHAT_DID_REFRESH, list).sendToTarget();
                    PrefTool.putLongData("reflesh_read_news_" + catId, System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                    mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
                }
            }
        }).start();
    }

    /**
     * Fetches the current pageNum without resetting it, so the request follows the last merged
     * page; an empty page is handled like an error and ends the load-more indicator.
     */
    public void onMore() {
        if (!NetUtil.hasNetwork(getActivity())) {
            mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<DailyInfo> list = DataAccess.getNewsInfo(pageNum, catId, false);
                    if (list == null || list.size() < 1){
                        mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
                        return;
                    } 
                    mUIHandler.obtainMessage(WHAT_DID_MORE, list).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mUIHandler.sendEmptyMessage(WHAT_DID_ERROR);
                }
            }
        }).start();
    }

    /**
     * Passes the stored refresh time and 2 to CommonUtil.gapReflesh. When that returns true,
     * willFresh is cleared and nothing is scheduled. Otherwise willFresh is set and, 333 ms later
     * on the UI thread, autoRefresh runs if a network is present. It is called from the UI thread
     * and from the loadData thread.
     */
    public void autoReflesh() {
        boolean gapReflesh = CommonUtil.gapReflesh(PrefTool.getLongData("reflesh_read_news_" + catId, 0), 2);
        if (gapReflesh) {
            willFresh = false;
            return;
        } else {
            willFresh = true;
        }
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                if (NetUtil.hasNetwork(getActivity())) {
                    pageNum = 0;
                    refreshLayout.autoRefresh();
                }
            }
        }, 333);
    }

    /**
     * Order matters: initView must find the views before the adapter is attached, and the adapter
     * must exist before a posted page is merged, because operateData notifies it.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        try {
            mAdapter = new MyAdapter();
            mListView.setAdapter(mAdapter);
            loadData();
            autoReflesh();
        } catch (Exception e) {
        }
    }
    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    /**
     * Drops the messages and callbacks still queued, so pending results are not merged after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUIHandler != null){
        	mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Adapter over wordList; getItem returns the position rather than the item, and rows reuse a
     * ViewHolder kept in the view tag.
     */
    class MyAdapter extends BaseAdapter {

        public int getCount() {
            return wordList != null ? wordList.size() : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ba_news, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.item_ba_title);
                holder.tvSource = (TextView) view.findViewById(R.id.item_ba_source);
                holder.tvWord = (TextView) view.findViewById(R.id.item_ba_word);
                holder.icon = (SmartRoundImageView) view.findViewById(R.id.item_ba_image);
                holder.icon.setCornerRadiiDP(2.5f, 2.5f, 2.5f, 2.5f);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(tranData(wordList.get(position).getTitle()));
            // Recycled rows keep their old text, so the word label is set on every path: 广告 for
            // type 2 items, the count followed by 单词 when CommonUtil.checkEmpty accepts it, and
            // blank otherwise.
            if (wordList.get(position).getType() == 2) {
            	holder.tvWord.setText("广告");
            } else {
            	if (CommonUtil.checkEmpty(wordList.get(position).getWordCount())){
                	holder.tvWord.setText(wordList.get(position).getWordCount() + "单词");
                }else {
                	holder.tvWord.setText("");
                }
            }
            holder.tvSource.setText(wordList.get(position).getPublished());
            holder.icon.setImageUrl(wordList.get(position).getThumb(), R.drawable.info_all_bg);
            return view;
        }
        
        public class ViewHolder {
            private TextView title;
            private TextView tvSource;
            private TextView tvWord;
            private SmartRoundImageView icon;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.common_listview_load;
    }
}
