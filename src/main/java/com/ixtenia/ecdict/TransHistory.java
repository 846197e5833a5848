/*
 * Shows the stored translation history as a list, loaded on a background thread and handed back to
 * the UI thread through mHandler. Message 1 carries the loaded list and message 2 means there is
 * nothing to show, whether the list is null, empty or the query threw. MyAdapter reads the shared
 * mList and showDel fields. The title bar's right button flips showDel, which swaps each row's
 * play button for a delete button. Delete removes a record from the database and from mList, while
 * play speaks the row's translated text through the shared SoundPlayer.
 */
package com.ixtenia.ecdict;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.base.DBOpenOperate;
import com.ixtenia.ecdict.data.TranslateBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.widget.EmptyLayout;

import java.util.List;

public class TransHistory extends BaseActivity {
	private MyAdapter mAdapter;
	private List<TranslateBean> mList;
	private DBOpenOperate dao = null;
	/**
	 * When true, rows show the delete button instead of the play button. It starts false, so the
	 * list opens in play mode.
	 */
	private boolean showDel = false;
	private ListView mListView;
	private EmptyLayout mEmptyLayout;
	private SoundPlayer soundPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opposite_layout1);
		initTitleBar("翻译历史");
		findViewById(R.id.search_bar).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.course_list);
		mEmptyLayout = (EmptyLayout) findViewById(R.id.emptylayout);
		mEmptyLayout.setInfoView(mListView);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		// The loading state stays until mHandler receives message 1 or 2 from getData.
		mEmptyLayout.showLoading();
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("编辑");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling notifyDataSetChanged in both branches is what makes visible rows rebind
				// and pick up the new showDel value. Changing the flag alone would leave them as
				// they were.
				if (showDel) {
					showDel = false;
					btnRight.setText("编辑");
					mAdapter.notifyDataSetChanged();
				} else {
					showDel = true;
					btnRight.setText("完成");
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}

	/**
	 * dao is created here, before the worker thread starts, so the worker and the row delete
	 * handlers use the same non-null instance once this has run.
	 */
	public void getData() {
		if (dao == null)
			dao = new DBOpenOperate();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<TranslateBean> list = dao.getDailyStoreWord();
					// A null list and an empty list both map to message 2, so the empty view is
					// shown instead of an empty list.
					if (list == null || list.size() < 1)
						mHandler.sendEmptyMessage(2);
					else
						mHandler.obtainMessage(1, list).sendToTarget();
				} catch (Exception e) {
					// Any failure during the query is also reported as the empty state, not as an
					// error.
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the activity. This lets the worker thread's results touch views safely there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The whole list is replaced. getCount reads mList, so the rows only appear after
				// the notifyDataSetChanged below.
				mList = (List<TranslateBean>) msg.obj;
				mEmptyLayout.showList();
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				mEmptyLayout.showEmpty();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(TransHistory.this);
		}

		@Override
		public int getCount() {
			// Before the first load mList is null and the list has zero rows, so getView never
			// runs against a null list.
			return mList != null ? mList.size() : 0;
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
			private TextView tranSrc, tranText, tranFrom, tranTo, bottomDiv;
			private ImageButton play, delete;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in the view's tag, which avoids repeating
			// the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tran_history,
						parent, false);
				holder = new ViewHolder();
				holder.bottomDiv = (TextView) convertView
						.findViewById(R.id.bottom_div);
				holder.tranSrc = (TextView) convertView
						.findViewById(R.id.trans_content_from);
				holder.tranText = (TextView) convertView
						.findViewById(R.id.trans_content_to);
				holder.tranFrom = (TextView) convertView
						.findViewById(R.id.trans_history_fromlan);
				holder.tranTo = (TextView) convertView
						.findViewById(R.id.trans_history_tolan);
				holder.play = (ImageButton) convertView
						.findViewById(R.id.trans_history_speak);
				holder.delete = (ImageButton) convertView
						.findViewById(R.id.trans_history_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both buttons are set on every bind because a recycled row keeps whatever visibility
			// it had for its previous position.
			if (showDel) {
				holder.play.setVisibility(View.GONE);
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.play.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			}

			// The last row hides its divider but keeps its space. With 3 items, position 2 gets
			// INVISIBLE and positions 0 and 1 get VISIBLE.
			if (position == mList.size() - 1) {
				holder.bottomDiv.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomDiv.setVisibility(View.VISIBLE);
			}

			holder.tranSrc.setText(mList.get(position).getSrc());
			holder.tranText.setText(mList.get(position).getDst());
			String desc = mList.get(position).getDesc();
			// When CommonUtil.checkEmpty(desc) passes, desc is split on "--" into source and
			// target language labels. For example, "en--zh" gives "en" and "zh".
			if (CommonUtil.checkEmpty(desc)) {
				String[] strs = desc.split("\\--");
				holder.tranFrom.setText(strs[0]);
				holder.tranTo.setText(strs[1]);
			} else {
				holder.tranFrom.setText("");
				holder.tranTo.setText("");
			}

			// Click listeners are reattached on each bind so that a recycled row acts on the
			// position it currently shows.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The database record is deleted by id first, then the in-memory entry is
					// removed and the list is redrawn.
					dao.deleteById(mList.get(position).getId());
					mList.remove(position);
					notifyDataSetChanged();
				}
			});
			holder.play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// If no player exists yet, one is created here. This one is not passed through
					// initTttsSpeechs, unlike the one made in initViewsAndEvents.
					if (soundPlayer == null) {
						soundPlayer = new SoundPlayer();
					}
					soundPlayer.playAudioYD(mList.get(position).getDst(), true);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void initViewsAndEvents() {
		// This starts the background load and then prepares the player, calling initTttsSpeechs
		// with this activity and an empty string.
		getData();
		soundPlayer = new SoundPlayer();
		soundPlayer.initTttsSpeechs(this, "");
	}

}
