/*
 * Binds a list of TravelBean3 phrases to rows that show the English text (trimmed) and the Chinese
 * text (trimmed). One row, selectPro, is treated as selected. It shows an index marker and its
 * store, share, copy and play buttons, while the other rows hide them. Touching a row's English
 * text records that row in selectPro and sends message 18 to the owner's Handler.
 * notifyDataSetChanged(list, pos) lets the owner replace the data and the selection together.
 * Binding the selected row can start playback by clicking its play button in code.
 */
package com.ixtenia.ecdict.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.simple.widget.smartext.SmartTextView;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.MyISRDialog;
import com.ixtenia.ecdict.data.TravelBean3;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;

import java.util.List;

public class OralAdapter extends BaseAdapter {

	private Handler mHandler;
	private Context mContext;
	private List<TravelBean3> wordList;
	private LayoutInflater layoutInflater;
	private SoundPlayer mSoundPlayer;
	/**
	 * -1 matches no row, because positions start at 0, so no row starts selected unless the
	 * constructor passes one.
	 */
	private int selectPro=-1;
	public OralAdapter(Context context, SoundPlayer soundPlayer,List<TravelBean3> wordlist,int selectPro,Handler mHandler) {
		layoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.wordList = wordlist;
		this.selectPro=selectPro;
		mSoundPlayer=soundPlayer;
		this.mHandler=mHandler;
	}

	/**
	 * 刷新列表数据和选中项
	 */
	public void notifyDataSetChanged(List<TravelBean3> mList,int posn) {
		selectPro=posn;
		this.wordList=mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wordList != null ? wordList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		private  SmartTextView titleEn;
		private  TextView ic_store, ic_share, ic_copy, ic_play,title;
		private View ic_index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_oral_content, arg2, false);
			holder = new ViewHolder();
			holder.titleEn = (SmartTextView) view.findViewById(R.id.item_ba_des);
			holder.title = (TextView) view.findViewById(R.id.item_ba_title);
			holder.ic_index = view.findViewById(R.id.item_ba_image);
			holder.ic_store = (TextView) view
					.findViewById(R.id.item_ba_store);
			holder.ic_share = (TextView) view
					.findViewById(R.id.item_ba_share);
			holder.ic_copy = (TextView) view.findViewById(R.id.item_ba_copy);
			holder.ic_play = (TextView) view
					.findViewById(R.id.item_ba_play);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.titleEn.setText(wordList.get(position).getEpEn().trim());
		holder.title.setText(wordList.get(position).getEpZh().trim());

		// Every control's visibility is set on both branches because recycled rows keep the state
		// of their previous position.
		if (selectPro == position) {
			holder.ic_index.setVisibility(View.VISIBLE);
			holder.ic_store.setVisibility(View.VISIBLE);
			holder.ic_share.setVisibility(View.VISIBLE);
			holder.ic_copy.setVisibility(View.VISIBLE);
			holder.ic_play.setVisibility(View.VISIBLE);
		} else {
			holder.ic_store.setVisibility(View.GONE);
			holder.ic_share.setVisibility(View.GONE);
			holder.ic_copy.setVisibility(View.GONE);
			holder.ic_play.setVisibility(View.GONE);
			// INVISIBLE hides the index marker but keeps its space.
			holder.ic_index.setVisibility(View.INVISIBLE);
		}

		// Listeners are rebound on each bind so that a recycled row uses its current position.
		addBtnPlay(holder, position);
		//自动播放
		if (selectPro == position && PrefTool.getBooleanData("notice", true)) {
			holder.ic_play.performClick();
		}
		return view;
	}

	public void addBtnPlay(final ViewHolder holder, final int position) {
		holder.ic_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Only selectPro is updated here, without a redraw. Message 18 is the only signal the
		// owner receives.
		holder.titleEn.setEventSend(new SmartTextView.EventSend() {
			@Override
			public void touchNone(boolean isLongClick) {
				selectPro=position;
				mHandler.sendEmptyMessage(18);
			}
		});
		
		holder.ic_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share dialog receives this row's English and Chinese text and the shared
				// SoundPlayer.
				MyISRDialog isrDialog = new MyISRDialog(mContext,wordList.get(position).getEpEn(),wordList.get(position).getEpZh(),mSoundPlayer);
				isrDialog.setCanceledOnTouchOutside(true);
				isrDialog.show();
				isrDialog.setOnISRListener(new MyISRDialog.onISRListener() {

					@Override
					public void onChangeData(int isRunType) {
					}
				});
			}
		});

		holder.ic_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The copied text is the English line, a newline, then the Chinese line. For
				// example, "Hello" and "你好" give "Hello\n你好".
				CommonUtil.copyData(mContext,wordList.get(position).getEpEn()+"\n"+wordList.get(position).getEpZh());
			}
		});

		holder.ic_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from playback is caught and dropped, so a failed play leaves the
				// row unchanged.
				try {
					mSoundPlayer.playAudioYD(wordList.get(position).getEpEn(), false);
				} catch (Exception e) {
				}
			}
		});
	}
}
