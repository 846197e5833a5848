/*
 * Shows a searchable list of word pairs read from the oppo table of the local ect database, and
 * opens a detail screen for a tapped entry. initViewsAndEvents calls initView, which wires the
 * search bar and the list, shows the loading state and starts getData. A worker thread fills
 * dataList and posts message 1 or 2 to mHandler, which switches the empty layout and, through
 * message 18, binds or refreshes MyAdapter. dataList holds the full set, while mList is what the
 * adapter and the click listener read: either the full set or a search result.
 */
package com.ixtenia.ecdict.frame;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenia.ecdict.OppositeContent;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.DBOpenHelper;
import com.ixtenia.ecdict.data.StoryBean;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.ShanxueConrol;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.ecdict.widget.CommonSearch;
import com.ixtenia.ecdict.widget.EmptyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentOppo extends BaseFragment {
	/**
	 * Full list as loaded from the database; a search filters it and clearing the search restores
	 * it.
	 */
	private List<StoryBean> dataList;
	private CommonSearch search;
	private EmptyLayout mEmptyLayout;
	private ListView mListView;
	private MyAdapter myAdapter;
	/**
	 * Rows currently shown; the adapter and the click listener both index into it, so it must be
	 * replaced before message 18 is sent.
	 */
	private List<StoryBean> mList;

	private String[] index = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
			"s", "t", "u", "v", "w", "xyz", "top" };

	public void initView() {
		search = (CommonSearch) getView().findViewById(R.id.search_bar);
		mEmptyLayout = (EmptyLayout) getView().findViewById(R.id.emptylayout);
		mListView = (ListView) getView().findViewById(R.id.course_list);
		mEmptyLayout.setInfoView(mListView);
		search.setChangeSearch(true);
		search.setTextHint(R.string.phase_hint);
		search.setOnSearchListener(new CommonSearch.onSearchListener() {
			@Override
			public void searchSuccess(String result, boolean isSpeaker) {
				try {
					if (SurfaceTools.checkEmpty(result)) {
						// The query is trimmed and lowercased in the default locale before
						// matching, so " Hot " becomes "hot".
						List<StoryBean> slist = getSearchInfo(result.trim().toLowerCase(Locale.getDefault()));
						// An empty result leaves mList, and so the displayed list, unchanged.
						if (slist != null && slist.size() >= 1) {
							mList = slist;
							mHandler.sendEmptyMessage(18);
						}
					} else {
						search.startShake();
						showToast(tranData("请输入要搜索内容！"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void searchEmpty() {
				search.startShake();
				showToast(tranData("请输入要搜索内容！"));
			}

			@Override
			public void searchClear() {
				// The full list is restored only once loading has produced one.
				if (dataList != null) {
					mList = dataList;
					mHandler.sendEmptyMessage(18);
				}
			}
		});

		// 列表点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
				// arg2 indexes mList, the same list the adapter draws, so a tap on a search result
				// opens that result.
				Intent intent = new Intent();
				intent.setClass(getActivity(), OppositeContent.class);
				intent.putExtra("title", mList.get(arg2).getName());
				intent.putExtra("detail", mList.get(arg2).getSnip());
				startActivity(intent);
				onStartAnim();
			}
		});

		if (SurfaceTools.getFirstLoading(getActivity()) && CommonUtil.checkEmpty(AppConfig.POP, 5)) {
			LinearLayout adlinear = (LinearLayout) getView().findViewById(R.id.adlinear);
		}
		// Loading stays visible until message 1 or 2 replaces it with the list or the error view.
		mEmptyLayout.showLoading();
		getData();
	}

	public void getData() {
		// The database read runs off the UI thread; views are touched only in mHandler, which gets
		// 1 for a non-empty result and 2 for an empty or failed load.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					dataList = getSubInfo();
					if (dataList != null && dataList.size() >= 1) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Reads every en/zh row of the oppo table into beans, en as the name and zh, after
	 * ShanxueConrol.getDecodeStr, as the snip; in both, each "siggle" is replaced with "giggle".
	 * On any error the list is cleared, so callers get an empty list, which getData reports as a
	 * failure, rather than partial data.
	 */
	public List<StoryBean> getSubInfo() {
		List<StoryBean> mList = new ArrayList<StoryBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DBOpenHelper dbOpenHelper = null;
		try {
			dbOpenHelper = new DBOpenHelper(getActivity(), "ect");
			db = dbOpenHelper.getReadableDatabase();
			String sql = "SELECT en,zh FROM oppo";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() >= 1) {
				while (cursor.moveToNext()) {
					StoryBean dialogBean = new StoryBean();
					dialogBean.setName(cursor.getString(cursor.getColumnIndex("en")).replace("siggle", "giggle"));
					dialogBean.setSnip(ShanxueConrol.getDecodeStr(cursor.getString(cursor.getColumnIndex("zh")))
							.replace("siggle", "giggle"));
					mList.add(dialogBean);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			mList.clear();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				if (dbOpenHelper != null) {
					dbOpenHelper.close();
				}
			} catch (Exception e2) {
			}
		}
		return mList;
	}

	/**
	 * Case-sensitive substring match on names only, kept in load order; for example "hot" matches
	 * both "hot" and "shot".
	 */
	public List<StoryBean> getSearchInfo(String search) {
		List<StoryBean> searchlist = new ArrayList<StoryBean>();
		for (StoryBean storyBean : dataList) {
			if (storyBean.getName().contains(search)) {
				searchlist.add(storyBean);
			}
		}
		return searchlist;
	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so messages posted by
	 * the worker thread are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 shows the list and then chains to 18 instead of binding the adapter
			// itself.
			case 1:
				if (dataList != null && dataList.size() >= 1) {
					mList = dataList;
					mEmptyLayout.showList();
					mHandler.sendEmptyMessage(18);
				}
				break;
			case 2:
				mEmptyLayout.showError();
				showToast("读取失败，请检查SD卡后重试！");
				break;
			// The adapter is created and attached once; later refreshes only notify it, since it
			// reads mList on every bind.
			case 18:
				if (myAdapter == null) {
					myAdapter = new MyAdapter();
					mListView.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Zero rows until mList is first assigned.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not a bean.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.opposite_item, arg2, false);
				viewHolder = new ViewHolder();
				viewHolder.charptNum = (TextView) view.findViewById(R.id.list_text);
				viewHolder.charptText = (TextView) view.findViewById(R.id.chapter_text);
				view.setTag(viewHolder);
				convertView = view;
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Row numbers are 1-based: position 0 shows "1".
			viewHolder.charptNum.setText((position + 1) + "");
			viewHolder.charptText.setText(mList.get(position).getName().trim());
			return convertView;
		}

		public class ViewHolder {
			private TextView charptNum;
			private TextView charptText;
		}
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.opposite_layout;
	}

	@Override
	protected void initViewsAndEvents() {
		initView();
	}

	@Override
	protected void onUserInvisible() {
	}

	@Override
	protected void onFirstUserVisible() {
	}

	@Override
	protected void onUserVisible() {
	}
}
