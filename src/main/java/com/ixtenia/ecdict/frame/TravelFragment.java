/*
 * Lists the statements of one TravelBean2 through an OralAdapter that shares a SoundPlayer. A tap
 * stores the row index in selectPro and sends message 18 to mUIHandler. The handler then creates
 * the adapter with that selection or tells the existing one to redraw with it. The player is
 * created in initViewsAndEvents and released in onDestroy.
 */
package com.ixtenia.ecdict.frame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.adapter.OralAdapter;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.TravelBean2;
import com.ixtenia.ecdict.data.TravelBean3;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.widget.EmptyLayout;

import java.util.List;

public class TravelFragment extends BaseFragment{
	
	private ListView mListView;
	private OralAdapter mAdapter;
	private EmptyLayout mEmptyLayout;
	private SoundPlayer mSoundPlayer;
	private List<TravelBean3> wordList ;
	private TravelBean2 travelBean;
	private String savePath;
	
	private String fromPlace;
	private int langId = 1;
	private int selectPro = 0;
	
	/**
	 * Packs the bean, save path, origin and langId into arguments that onCreate reads back; langId
	 * falls back to 1 when it is absent.
	 */
	public static TravelFragment newInstance(TravelBean2 travelBean, int langId, String fromPlace, String savePath){
		TravelFragment fragment = new TravelFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", travelBean);
		bundle.putString("path", savePath);
		bundle.putString("fromPlace", fromPlace);
        bundle.putInt("langId", langId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    travelBean = (TravelBean2) getArguments().getSerializable("bean");
	    savePath = getArguments().getString("path");
	    fromPlace = getArguments().getString("fromPlace");
	    langId = getArguments().getInt("langId", 1);
	}
	
	public void initView(){
		initRefleshView();
		wordList = travelBean.getStatement();
	}
	
	public void initRefleshView(){
		mListView  = (ListView)getView().findViewById(R.id.common_list);
		mEmptyLayout = (EmptyLayout)getView().findViewById(R.id.empty_view);
		mEmptyLayout.setVisibility(View.GONE);
		mListView.setDividerHeight(CommonUtil.dip2px(getActivity(), 1));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				selectPro = pos;
				mUIHandler.sendEmptyMessage(18);
			}
			
		});
	}

	/**
	 * Only shows a toast; the given bean is not read.
	 */
	public void addStore(TravelBean3 bean){
		showToast("已经收藏了,可以在列表查看！");
	}
	
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 18:
				if (mAdapter == null){
					// The adapter also receives mUIHandler and the selected index; once an adapter
					// exists, notifyDataSetChanged with the list and index updates it in place.
					mAdapter = new OralAdapter(getActivity(), mSoundPlayer, wordList, selectPro, mUIHandler);
					mListView.setAdapter(mAdapter);
				}else {
					mAdapter.notifyDataSetChanged(wordList, selectPro);
				}
				break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void initViewsAndEvents() {
		initView();
		mSoundPlayer = new SoundPlayer();
        mSoundPlayer.initTttsSpeechs(getActivity(), "");
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages, then releases the player and drops the reference so it is not
        // used after destruction.
        if (mUIHandler != null){
        	mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mSoundPlayer != null){
        	mSoundPlayer.releaseMedia();
        	mSoundPlayer = null;
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.common_listview;
    }

    @Override
    protected void onFirstUserVisible() {
    	// Builds a fresh adapter on first visibility with the current list, player and selection,
    	// replacing any adapter a tap created earlier.
    	mAdapter = new OralAdapter(getActivity(), mSoundPlayer, wordList, selectPro, mUIHandler);
    	mListView.setAdapter(mAdapter);
    }

	@Override
	protected void onUserVisible() {
		
	}
}
