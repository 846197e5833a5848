/*
 * Shows travel phrase topics parsed from an encrypted asset and lets the user search phrases
 * across every topic. initViewsAndEvents prepares a SoundPlayer, wires the views in initView and
 * starts getData, whose worker thread reads index.bat, passes it through AesUtil.decrypt and
 * parses the JSON into mList, a three-level tree of topics, scenes and statements. Message 1 to
 * mHandler attaches MyAdapter to the topic list, and tapping a topic opens TravelOralContent with
 * it. A search fills wordList from statement texts and swaps the topic list for searchListView,
 * whose OralAdapter shares wordList and selectPro with message 18.
 */
package com.ixtenia.ecdict.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.TravelOralContent;
import com.ixtenia.ecdict.adapter.OralAdapter;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.TravelBean;
import com.ixtenia.ecdict.data.TravelBean2;
import com.ixtenia.ecdict.data.TravelBean3;
import com.ixtenia.ecdict.data.oralTravelBean;
import com.ixtenia.ecdict.util.AesUtil;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.widget.CommonSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOral extends BaseFragment {
	private ListView mListView, searchListView;
	private CommonSearch commonSearch;
	/**
	 * Icons and, below, subtitles are indexed by topic position modulo their length of 13 in
	 * MyAdapter.
	 */
	private int[] imgList = new int[] { R.drawable.es_1, R.drawable.es_2, R.drawable.es_3, R.drawable.es_4,
			R.drawable.es_5, R.drawable.es_6, R.drawable.es_7, R.drawable.es_8, R.drawable.es_9, R.drawable.es_10,
			R.drawable.es_11, R.drawable.es_12, R.drawable.es_13 };
	private String[] dataList = new String[] { "问候寒暄 问询信息 祝愿", "车型需求 费用 换车 安全咨询",
			"订房 服务 退房 行李寄存", "询问 预约订座 点菜 付钱 接待", "地铁 火车 机场 汽车 问路 指路", "询问 挑选 付款 其他服务",
			"上网 电话服务 邮局服务", "咨询 接待 货币兑换", "出去逛逛 兴趣 找个地方吃饭", "语言困难 天气 日期时间 数字 必备语句", "医疗必备语句 医疗状况",
			"紧急必备语句 紧急情况表达", "生气语句表达 愤怒 抓狂" };
	private SoundPlayer soundPlayer;
	private List<TravelBean> mList;
	private OralAdapter searchAdapter;
	/**
	 * Statements matching the last search; created on the first search and refilled in place after
	 * that.
	 */
	private List<TravelBean3> wordList;
	/**
	 * Position of the tapped search result, or -1 for none; reset by every search.
	 */
	private int selectPro = -1;

	public void initView() {
		mListView = (ListView) getView().findViewById(R.id.course_list);
		commonSearch = (CommonSearch) getView().findViewById(R.id.search_bar);
		searchListView = (ListView) getView().findViewById(R.id.list_view);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider_line));
		commonSearch.setChangeSearch(true);
		commonSearch.setTextHint(R.string.phase_hint);
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {
			@Override
			public void searchEmpty() {
				// An empty or cleared search shows the topic list again and hides the results.
				mListView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
			}

			@Override
			public void searchClear() {
				mListView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
			}

			@Override
			public void searchSuccess(String text, boolean isSpeaker) {
				// A search runs only for text that passes CommonUtil.checkEmpty(text, 1).
				if (CommonUtil.checkEmpty(text, 1)) {
					check(text);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean only carries language id 1; the tapped topic goes in as data, and the
				// cast needs that TravelBean to be Serializable at run time.
				oralTravelBean posBean = new oralTravelBean();
				posBean.setLangId(1);
				Intent intent = new Intent();
				intent.setClass(getActivity(), TravelOralContent.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", posBean);
				bundle.putSerializable("data", (Serializable) mList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				onStartAnim();
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is stored, and message 18 passes it to the search adapter.
				selectPro = position;
				mHandler.sendEmptyMessage(18);
			}
		});
		// Built while wordList is still null and selectPro is -1; check supplies the list later.
		// soundPlayer must already exist here, which initViewsAndEvents ensures.
		searchAdapter = new OralAdapter(getActivity(), soundPlayer, wordList, selectPro, mHandler);
		searchListView.setAdapter(searchAdapter);
	}

	public void check(String check) {
		if (wordList == null) {
			wordList = new ArrayList<>();
		}
		wordList.clear();
		for (TravelBean travelBean : mList != null ? mList : new ArrayList<TravelBean>()) {
			for (TravelBean2 travelBean2 : travelBean.getScene()) {
				List<TravelBean3> twolist = travelBean2.getStatement();
				for (TravelBean3 travelBean3 : twolist) {
					if (travelBean3.getEpZh().contains(check) || travelBean3.getEpEn().contains(check)) {
						wordList.add(travelBean3);
					}
				}
			}
		}
		// Cleared so that a selection from earlier results does not carry over to the new list.
		selectPro = -1;
		searchAdapter.notifyDataSetChanged(wordList, selectPro);
		searchListView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reading, decrypting and parsing run on a worker thread; an Exception or an
					// empty tree posts message 2, which leaves the topic list blank.
					String travelsolt = CommonUtil.getFromAssets(getActivity(), "index.bat");
					mList = parseTravelEnglish(AesUtil.decrypt(travelsolt));
					if (mList != null && mList.size() >= 1) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	/**
	 * Builds one TravelBean per array element from name and id, each with TravelBean2 scenes, each
	 * with TravelBean3 statements holding id, epZh and epEn. A missing key or non-JSON input
	 * throws, which ends parsing and returns the topics completed so far, because a topic is added
	 * only after all of its scenes. The beans made before the try are replaced on every iteration.
	 */
	public List<TravelBean> parseTravelEnglish(String result) {
		List<TravelBean> parseSubList = new ArrayList<TravelBean>();
		List<TravelBean3> twolist = new ArrayList<>();
		List<TravelBean2> onelist = new ArrayList<>();
		TravelBean mTravelBean = new TravelBean();
		TravelBean2 mTravelBean2 = new TravelBean2();
		TravelBean3 mTravelBean3 = new TravelBean3();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				mTravelBean = new TravelBean();
				JSONObject object = (JSONObject) jsonArray.opt(i);
				mTravelBean.setName(object.getString("name"));
				mTravelBean.setId(object.getString("id"));

				onelist = new ArrayList<>();
				JSONArray jsonArray2 = object.getJSONArray("scene");
				for (int j = 0; j < jsonArray2.length(); j++) {
					mTravelBean2 = new TravelBean2();
					JSONObject object2 = (JSONObject) jsonArray2.opt(j);
					mTravelBean2.setName(object2.getString("name"));
					mTravelBean2.setId(object2.getString("id"));

					twolist = new ArrayList<>();
					JSONArray jsonArray3 = object2.getJSONArray("statement");
					for (int k = 0; k < jsonArray3.length(); k++) {
						mTravelBean3 = new TravelBean3();
						JSONObject object4 = (JSONObject) jsonArray3.opt(k);
						mTravelBean3.setId(object4.getString("id"));
						mTravelBean3.setEpZh(object4.getString("epZh"));
						mTravelBean3.setEpEn(object4.getString("epEn"));
						twolist.add(mTravelBean3);
					}

					mTravelBean2.setStatement(twolist);
					onelist.add(mTravelBean2);
				}
				mTravelBean.setScene(onelist);
				parseSubList.add(mTravelBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseSubList;
	}

	/**
	 * Handles messages on the looper of the constructing thread: 1 attaches the topic adapter, 2
	 * does nothing, and 18 refreshes the search adapter with the current wordList and selectPro.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListView.setAdapter(new MyAdapter());
				break;
			case 2:
				break;
			case 18:
				if (searchAdapter == null) {
					searchAdapter = new OralAdapter(getActivity(), soundPlayer, wordList, selectPro, mHandler);
					mListView.setAdapter(searchAdapter);
				} else {
					searchAdapter.notifyDataSetChanged(wordList, selectPro);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.opposite_layout;
	}

	@Override
	protected void initViewsAndEvents() {
		// soundPlayer is created before initView because the search adapter receives it there;
		// getData runs last so that mListView is set when message 1 arrives.
		soundPlayer = new SoundPlayer();
		soundPlayer.initTttsSpeechs(getActivity(), "");
		initView();
		getData();
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.oral_img_listitem, arg2, false);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) view.findViewById(R.id.text1);
				viewHolder.desc = (TextView) view.findViewById(R.id.text2);
				viewHolder.logo = (ImageView) view.findViewById(R.id.logopic);
				view.setTag(viewHolder);
				convertView = view;
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Subtitle and icon are picked by position modulo array length; position 14, for
			// example, uses index 1, so lists longer than 13 reuse entries.
			viewHolder.title.setText(mList.get(arg0).getName());
			viewHolder.desc.setText(dataList[arg0 % dataList.length]);
			viewHolder.logo.setImageResource(imgList[arg0 % imgList.length]);
			return convertView;
		}

		public class ViewHolder {
			private ImageView logo;
			private TextView title;
			private TextView desc;
		}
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
