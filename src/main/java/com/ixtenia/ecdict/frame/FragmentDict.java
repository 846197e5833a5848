/*
 * Live word lookup screen: each edit of the search box runs a prefix query against a local SQLite
 * dictionary and lists the matching words. search() cleans the text and picks a table, then
 * getTipData() runs the query on a worker thread and posts the rows to mHandler tagged with
 * queryId. mHandler drops any result whose id is no longer current, so only the latest query fills
 * the list. Empty input shows the saved history chips instead. Tapping a row opens WordDetail and
 * records the word in history. About half a second after setup, the handler creates the speech
 * recognizer and then auto-clicks the input button chosen by the "select" argument.
 */
package com.ixtenia.ecdict.frame;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.simple.widget.media.ConvertJNI;
import com.ixtenia.ecdict.EnglishTranstab;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.WordDetail;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.DBOpenHelper;
import com.ixtenia.ecdict.data.EnglishBean;
import com.ixtenia.ecdict.data.WordBean;
import com.ixtenia.ecdict.search.GeneralActivity;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.HoneyUtil;
import com.ixtenia.ecdict.util.JsonParser;
import com.ixtenia.ecdict.util.ResHelper;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.framework.ThemeUtil;
import com.ixtenia.framework.widget.FlowLayout;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FragmentDict extends BaseFragment {

	/**
	 * Set by search() from the cleaned text; used as the table name in the SQL and passed to
	 * WordDetail.
	 */
	private String dbName = null;

	private ListView mListView = null;

	/**
	 * Rows shown by MyAdapter. The handler replaces this list as a whole, so read it again instead
	 * of caching it.
	 */
	private List<EnglishBean> engList = new ArrayList<>();

	private EditText mEditText;

	private MyAdapter adapter = null;

	private ImageView ivBack;

	private ImageView ivMore;

	/**
	 * Last query with all spaces removed; MyAdapter uses it to highlight the match in each row.
	 */
	private String searchData;

	/**
	 * Passed to getChinaData: 1 selects the simWord column, any other value selects traWord.
	 */
	private int lanType = 1;

	private ImageView btnCamera;

	private ImageView btnVoice;

	private ImageView btnWrite;

	/**
	 * Picks the button that message 8 clicks: 0 camera, 1 voice, 2 keyboard (the default).
	 */
	private int select = 2;

	/**
	 * 0 selects the dictionary layout; any other value selects activity_pop.
	 */
	private int seView = 0;

	private FlowLayout hostoryView;

	private int viewPading, viewPadingTop;

	/**
	 * All messages run on the main thread, so queryId is read and written on one thread. Message 0
	 * clears the list and shows history; an arg1 of 0 (from search() on empty input) skips the id
	 * check. Message 8 auto-clicks an input button, message 11 sets up speech, and message 1 is
	 * explained below.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				try {
					if (msg.arg1 != 0 && msg.arg1 != queryId) {
						break;
					}
					hostoryView.setVisibility(View.VISIBLE);
					engList.clear();

					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
				break;
			case 1: {
				try {
					// The adapter reads the engList field on every call, so replacing the
					// reference here is enough for it to see the new rows; results of an older
					// query are ignored.
					if (msg.arg1 != queryId) {
						break;
					}
					engList = (List<EnglishBean>) msg.obj;
					hostoryView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} catch (Exception ex) {
				}
			}
				break;
			case 8: {
				try {
					// The delayed click is skipped if the fragment is not on screen, so a hidden
					// page does not open the camera or keyboard.
					if (!isVisible()) {
						return;
					}
					switch (select) {
					case 0:
						btnCamera.performClick();
						break;
					case 1:
						btnVoice.performClick();
						break;
					case 2:
						btnWrite.performClick();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
				break;
			case 11: {
				try {
					// Any Throwable from native or recognizer setup is swallowed. Message 8 is
					// still sent, and showIat() returns early if mIat stays null.
					ConvertJNI.initMsc();
					mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
					iatDialog = new RecognizerDialog(getActivity(), mInitListener);
				} catch (Throwable ex) {
				}
				mHandler.sendEmptyMessageDelayed(8, 200);
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Background colors for history chips, picked at random by getRandomSearchColor().
	 */
	public static final String[] colorSearch = { "#E8F6F6", "#F9EAEB", "#F8F2EC", "#F2F6E9" };


	/**
	 * Incremented for each new query and on clearing. A worker result whose id differs from this
	 * value is stale and is ignored.
	 */
	private int queryId = 0;

	public static FragmentDict newInstance(int select) {
		FragmentDict dict = new FragmentDict();
		Bundle bundle = new Bundle();
		bundle.putInt("select", select);
		dict.setArguments(bundle);
		return dict;
	}

	public static FragmentDict newInstance(int select, int view) {
		FragmentDict dict = new FragmentDict();
		Bundle bundle = new Bundle();
		bundle.putInt("select", select);
		bundle.putInt("view", view);
		dict.setArguments(bundle);
		return dict;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes arguments were set, as both newInstance overloads do; a fragment built any other
		// way would throw here.
		select = getArguments().getInt("select", 2);
		seView = getArguments().getInt("view", 0);
	}

	@Override
	protected void initViewsAndEvents() {
		lanType = SurfaceTools.whatLanguages();
		initView();
		// Speech setup is delayed 500 ms through message 11, which in turn sends message 8 200 ms
		// later.
		mHandler.sendEmptyMessageDelayed(11, 500);
		// The padding must be computed before the history loop below, because createSubChoice()
		// reads these fields.
		viewPading = CommonUtil.dip2px(getActivity(), 15);
		viewPadingTop = CommonUtil.dip2px(getActivity(), 6);
		try {
			// Each stored history entry becomes a clickable chip; if there are none, the chip area
			// is hidden.
			List<WordBean> his = HoneyUtil.getDataAndSprilt(getActivity(), HoneyUtil.POLICE_HISTORY);
			if (his == null || his.size() < 1) {
				hostoryView.setVisibility(View.GONE);
			} else {
				for (WordBean wb : his) {
					if (CommonUtil.checkEmpty(wb)) {
						hostoryView.addView(createSubChoice(wb.getWord()));
					}
				}
				hostoryView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

	}

	public void initView() {

		try {
			((TextView) getView().findViewById(R.id.top_margin)).setVisibility(View.GONE);
		} catch (Exception e) {
		}

		hostoryView = (FlowLayout) getView().findViewById(R.id.history_view);

		mListView = (ListView) getView().findViewById(R.id.suggestionListView);
		mEditText = (EditText) getView().findViewById(R.id.title);
		ivBack = (ImageView) getView().findViewById(R.id.btn_left_view);
		ivMore = (ImageView) getView().findViewById(R.id.btn_right);
		btnCamera = (ImageView) getView().findViewById(R.id.camera);
		btnVoice = (ImageView) getView().findViewById(R.id.voice);
		btnWrite = (ImageView) getView().findViewById(R.id.write);

		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mListView.setVisibility(View.VISIBLE);

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});

		ivMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mEditText.getText().toString();
				// Opens the detail page for the typed text. If the check fails, a toast asks the
				// user to enter a word to look up.
				if (CommonUtil.checkEmpty(text, 2)) {
					if (engList == null || engList.size() < 2) {
						startActivity(new Intent(getActivity(), WordDetail.class).putExtra("word", text).putExtra("dbName", dbName));
						onStartAnim();
					} else {
						startActivity(new Intent(getActivity(), WordDetail.class).putExtra("word", text).putExtra("dbName", dbName));
						onStartAnim();
					}
				} else {
					showToast("请输入要查询的单词");
				}
			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state hides the soft keyboard.
				SurfaceTools.showOrHideSoftInput(getActivity(), false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SurfaceTools.showOrHideSoftInput(getActivity(), false);
				Intent intent = new Intent();
				intent.setClass(getActivity(), WordDetail.class);
				// The position indexes the current engList, the same list the adapter counted when
				// it drew the rows.
				intent.putExtra("word", engList.get(position).getWord());
				intent.putExtra("dbName", dbName);
				startActivity(intent);
				onStartAnim();
				HoneyUtil.addHistory(getActivity(), engList.get(position).getWord());
			}
		});
		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GeneralActivity.class));
				onStartAnim();
			}
		});

		btnVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showIat();
			}
		});

		btnWrite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SurfaceTools.showOrHideSoftInput(getActivity(), true);
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every change, including setText from a history chip, from voice input
				// or from onUserVisible(), so each of these runs a search.
				search(mEditText.getText().toString());
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String searchValue = mEditText.getText().toString();
				// The IME action re-runs the search for non-empty text and hides the keyboard.
				// Returning true consumes the action.
				if (SurfaceTools.checkEmpty(searchValue)) {
					SurfaceTools.showOrHideSoftInput(getActivity(), false);
					search(searchValue);
				}
				return true;
			}
		});
	}

	public void search(String str) {
		if (SurfaceTools.checkEmpty(str)) {
			// All spaces are removed, not just the ends; for example "ice cream" becomes
			// "icecream" before the table is chosen and the query runs.
			searchData = str.replace(" ", "").trim();
			dbName = CommonUtil.seleceWhichDb(searchData.toLowerCase(Locale.getDefault()));
			getTipData();
		} else {
			// Bumping the id makes any query still in flight stale, so its rows cannot replace the
			// history view shown next.
			queryId++;
			hostoryView.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(0);
		}
	}

	public void showIat() {
		try {
			// Recording is refused with a tip if either the app-op check or the runtime permission
			// check fails.
			if (!CommonUtil.isOpAllowed(getActivity(), 27, Manifest.permission.RECORD_AUDIO)) {
				CommonUtil.showDeskTip(getActivity(), "录音权限被禁止", "录音");
				return;
			}
			if (!AndPermission.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
				CommonUtil.showDeskTip(getActivity(), "录音权限被禁止", "录音");
				return;
			}
			// mIat is null until message 11 has run and created it successfully, so an early tap
			// does nothing.
			if (null == mIat) {
				return;
			}
			mIat.setParameter("params", null);
			mIat.setParameter("engine_type", "cloud");
			mIat.setParameter("result_type", "json");
			mIat.setParameter("vad_bos", "4000");
			mIat.setParameter("vad_eos", "1000");
			mIat.setParameter("asr_ptt", "10");
			mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
			// The view tagged "textlink" in the dialog is blanked and given a click listener that
			// does nothing. If the view is missing, the resulting exception is caught below.
			TextView txt = (TextView) iatDialog.getWindow().getDecorView().findViewWithTag("textlink");
			txt.setText("");
			txt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} catch (Throwable e) {
		}
	}

	public void getTipData() {
		// Queries run off the main thread. Results reach the UI only through mHandler, tagged
		// with the query id.
		final int id = ++queryId;
		// Fields are copied into finals so the worker uses the values of this query even if the
		// main thread changes them meanwhile.
		final String db = dbName;
		final String term = searchData;
		final int lan = lanType;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The table prefix picks the query: "dict" tables use the English database and
					// "cedict" tables use the Chinese one. Any other name posts no message.
					if (db.startsWith("dict")) {
						List<EnglishBean> list = getEngData(db, term);
						if (list == null || list.size() < 1) {
							// An empty result posts message 0 with this id, so an old list is
							// cleared only if this query is still current.
							mHandler.obtainMessage(0, id, 0).sendToTarget();
						} else {
							mHandler.obtainMessage(1, id, 0, list).sendToTarget();
						}
					} else if (db.startsWith("cedict")) {
						List<EnglishBean> list = getChinaData(db, term, lan);
						if (list == null || list.size() < 1) {
							mHandler.obtainMessage(0, id, 0).sendToTarget();
						} else {
							mHandler.obtainMessage(1, id, 0, list).sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(0, id, 0).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Opens the "cedict" database for each call and does a prefix LIKE match, up to 50 rows, on
	 * the column chosen by lan. The term is bound as a parameter with "%" appended. Cursor,
	 * database and helper are closed in finally. On an exception the rows read so far are
	 * returned, which can be an empty list.
	 */
	public List<EnglishBean> getChinaData(String dbName, String data, int lan) {
		SQLiteDatabase sld = null;
		List<EnglishBean> letterList = new ArrayList<EnglishBean>();
		Cursor cursor = null;
		DBOpenHelper dbOpenHelper = null;
		try {
			dbOpenHelper = new DBOpenHelper(getActivity(), "cedict");
			sld = dbOpenHelper.getReadableDatabase();
			if (lan == 1) {
				cursor = sld.rawQuery("SELECT simWord FROM " + dbName + " WHERE simWord LIKE ?" + " LIMIT 50", new String[] { data + "%" });
				while (cursor.moveToNext()) {
					EnglishBean elb = new EnglishBean();
					elb.setWord(cursor.getString(cursor.getColumnIndex("simWord")));
					letterList.add(elb);
				}
			} else {
				cursor = sld.rawQuery("SELECT traWord FROM " + dbName + " WHERE traWord LIKE ?" + " LIMIT 50", new String[] { data + "%" });
				while (cursor.moveToNext()) {
					EnglishBean elb = new EnglishBean();
					elb.setWord(cursor.getString(cursor.getColumnIndex("traWord")));
					letterList.add(elb);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (sld != null) {
					sld.close();
				}
				if (dbOpenHelper != null) {
					dbOpenHelper.close();
				}
			} catch (Exception ex) {
			}
		}
		return letterList;
	}

	/**
	 * Same pattern as getChinaData on the "ecdict" database with a 30-row limit. The term is
	 * lowercased with the default locale, so typing "App" queries "app%".
	 */
	public List<EnglishBean> getEngData(String dbName, String data) {
		if (SurfaceTools.checkEmpty(data)) {
			data = data.replace(" ", "").trim();
		}
		SQLiteDatabase sld = null;
		List<EnglishBean> letterList = new ArrayList<EnglishBean>();
		Cursor cursor = null;
		DBOpenHelper dbOpenHelper = null;
		try {
			dbOpenHelper = new DBOpenHelper(getActivity(), "ecdict");
			sld = dbOpenHelper.getReadableDatabase();
			cursor = sld.rawQuery("SELECT word FROM " + dbName + " WHERE word LIKE ?" + " LIMIT 30",
					new String[] { data.toLowerCase(Locale.getDefault()) + "%" });
			while (cursor.moveToNext()) {
				EnglishBean elb = new EnglishBean();
				elb.setWord(cursor.getString(cursor.getColumnIndex("word")));
				letterList.add(elb);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (sld != null) {
					sld.close();
				}
				if (dbOpenHelper != null) {
					dbOpenHelper.close();
				}
			} catch (Exception ex) {
			}
		}
		return letterList;
	}

	@Override
	protected void onFirstUserVisible() {
		onUserVisible();
	}

	@Override
	protected void onUserVisible() {
		// A result left in EnglishTranstab is used once: it is put into the box, which triggers a
		// search, and then cleared so it is not applied again.
		if (EnglishTranstab.result != null) {
			mEditText.setText(EnglishTranstab.result);
			EnglishTranstab.result = null;
		}
	}

	@Override
	protected void onUserInvisible() {
	}

	@Override
	protected int getContentViewLayoutID() {
		return seView == 0 ? R.layout.dictionary : R.layout.activity_pop;
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public MyAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return (engList == null) ? 0 : engList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row's bean; callers read engList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String str = engList.get(position).getWord();
			// Every occurrence of the query in the word is wrapped in a colored font tag. For
			// example "apple" with query "app" renders "app" colored, then "le". The match is
			// case-sensitive, so a query typed with capitals may highlight nothing.
			if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(searchData)) {
				holder.title.setText(Html
						.fromHtml(str.replace(searchData.trim(), "<font color= '#2BC4B2' type='bold'>" + searchData.trim() + "</font>")));
			} else {
				holder.title.setText("");
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView title;
		}
	}

	// 语音
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			try {
				String text = JsonParser.parseIatResult(results.getResultString().trim());
				// A result that is a single punctuation mark is ignored, so it does not replace
				// the text already in the box.
				if (CommonUtil.checkEmpty(text) && !text.equals("。") && !text.equals(".") && !text.equals("！") && !text.equals("？") && !text.equals("!")
						&& !text.equals("?") && !text.equals(",") && !text.equals("，")) {
					searchData = text;
					if (searchData != null && searchData.length() >= 1 && !(searchData.equals("。"))) {
						// Setting the text triggers the TextWatcher search; the cursor is then
						// moved to the end.
						mEditText.setText(searchData);
						mEditText.setSelection(searchData.length());
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(SpeechError error) {
			showToast(error.getPlainDescription(true));
		}
	};

	/**
	 * A new Random is made on each call to pick one of the four colors.
	 */
	public static String getRandomSearchColor() {
		Random rand = new Random();
		int num = rand.nextInt(colorSearch.length);
		return colorSearch[num];
	}

	/**
	 * Builds one history chip. A click fills the search box, which triggers a search. A long click
	 * deletes the word from stored history and removes the chip.
	 */
	private View createSubChoice(final String data) {
		final TextView mTextView = new TextView(getActivity());
		mTextView.setTextColor(Color.GRAY);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDemin(R.dimen.dp_16));
		mTextView.setMinWidth(CommonUtil.dip2px(getActivity(), 30));
		mTextView.setPadding(viewPading, viewPadingTop, viewPading, viewPadingTop);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setText(data);
		ThemeUtil.regButton(mTextView, getRandomSearchColor(), 0);
		mTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mEditText.setText(data);
					mEditText.setSelection(data.length());
				} catch (Exception e) {
				}
			}
		});
		mTextView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					HoneyUtil.removeHistory(getActivity(), mTextView.getText().toString());
					hostoryView.removeView(mTextView);
					showToast("已删除该记录!");
					return true;
				} catch (Throwable e) {
					return false;
				}
			}
		});
		return mTextView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops pending messages, such as the delayed 11 and 8 or queued results, so they do
			// not touch views after the fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
