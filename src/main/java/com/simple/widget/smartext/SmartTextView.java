/*
 * A text view that lets the user press on a word and see a dictionary popup for it. A touch held
 * past a set delay is mapped to a character offset through the text layout. The offset is then
 * widened to the surrounding run of letters and apostrophes, or kept as one CJK character. The
 * chosen word is highlighted with a colour span and stored in wordText. A popup is then opened
 * beside the touched line, and a background thread loads the explanation. The result goes back
 * through mHandler to the popup's views. The popup's buttons reuse wordText for sentence lists,
 * pronunciation playback and saving, and startEnglishDict passes it to another installed app.
 */
package com.simple.widget.smartext;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.MyWarnDialog;
import com.ixtenia.ecdict.data.SentenceBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.HoneyUtil;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.util.SurfaceTools;

import java.util.List;
import java.util.Locale;

public class SmartTextView extends TextView implements View.OnLongClickListener{
	private Context mContext;
	/**
	 * Indexed by position: 0 digits, 1 CJK ideographs, 2 letters, 3 punctuation or symbols, 4
	 * anything else; getWordType returns these exact objects and callers compare against them by
	 * index.
	 */
	private String[] wordType = new String[] { "NUM", "CHINESE", "LETTER",
			"DELIMITER", "OTHER" };
	/**
	 * Told only about presses released too early to select a word, always with false.
	 */
	private EventSend listener;
	long endTime;
	long startTime;
	private boolean isGetExplain = false;
	/**
	 * The highlight currently applied, kept so the next selection can remove it before adding a
	 * new one.
	 */
	private Object colorSpan = null;
	/**
	 * xPlace and yPlace are view-local touch coordinates; yRaw is the screen y used to decide
	 * whether the popup fits above the touch.
	 */
	private float xPlace = 0;
	private float yPlace = 0;
	private float yRaw = 0;
	/**
	 * The selected word, shared by the popup header, every popup button, the explanation thread
	 * and startEnglishDict.
	 */
	private String wordText = null;
	private SmartPopupWindow searchPop;
	private Button btnCi;
	private Button btnFan;
	private TextView detailText;
	private TextView pronUs;
	private TextView pronUk;
	private ImageView ivStore;
	private ProgressBar progressBar;
	private SpannableString colorString;
	private View moreView;
	private MyWarnDialog dialog = null;
	private boolean isPicked;
	/**
	 * Side output of checkData: 0 for letters and other characters, 1 for a digit, 2 for a CJK
	 * character, reflecting only the most recent call.
	 */
	private int numOrChina;
	private SoundPlayer soundPlayer;
	/**
	 * Written by the explanation thread and read on the handler's thread when message 110 arrives.
	 */
	private NetWordBean bean = null;
	/**
	 * Minimum press length in milliseconds before a release selects a word.
	 */
	private int delayTime = 60;
	
	public SmartTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Being clickable makes the view consume ACTION_DOWN, so the later ACTION_UP that triggers
		// selection is delivered here.
		this.setClickable(true);
	}
	public SmartTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.setClickable(true);
	}

	/**
	 * 根据触摸位置获取底部位置
	 * @param drawView
	 * @param yRaw
	 */
    public  int getPopMarginBottom(TextView drawView,float yRaw) {
    	// Returns the bottom of the line under the given view-local y in layout coordinates, or 0
    	// if the layout is missing or the lookup throws.
    	int topMarginBottom = 0;
		try {
	        Layout layout = drawView.getLayout();
	        int lineIndexAtY = getLineIndexAtY(drawView,yRaw);
	        topMarginBottom = layout.getLineBottom(lineIndexAtY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topMarginBottom;
    }
    
   /**
    * 获取限制在文本区域内的横坐标
    * @param v  view
    * @param x 宽度
    * @return
    */
   private float getHorizontal(TextView v,float x) {
       // Clamps x into the text area; e.g. left padding 10, right padding 10, width 200: x 5
       // becomes 0 and x 250 becomes 189.
       x = Math.max(0, x - v.getTotalPaddingLeft());
       x = Math.min(v.getWidth() - v.getTotalPaddingRight() - 1, x);
       // Scroll offset turns the clamped view position into a layout position.
       x += v.getScrollX();
       return x;
   }
   /**
    * 根据行号和横坐标获取字符位置
    * @param v
    * @param line
    * @param x
    * @return
    */
   private int getRealLines(TextView v,int line,float x) {
	   x = getHorizontal(v, x);
       // Gives the character offset on that line closest to x.
       return v.getLayout().getOffsetForHorizontal(line, x);		
   }
   /**
    * 获取触摸位置对应的字符位置
    * @param v 当前textview对象
    * @param x 宽度
    * @param y 高度
    * @return
    */
   public int getRealLine(TextView v,float x,float y) {
       Layout layout = v.getLayout();	
       // A view not yet laid out has no layout, so -1 tells the caller no character was hit.
       if(layout==null){
    	   return -1;
       }   	   
       int line = getVerticalLines(v, y);
       return getRealLines(v,line, x);
   }
   /**
    * 获取纵坐标所在的行
    * @param v
    * @param y
    * @return
    */
   private int getVerticalLines(TextView v,float y) {
	   if(v == null){
		   return 0;
	   }
       try {
		// Same clamping as getHorizontal, applied vertically against the top and bottom padding
		// and then shifted by scrollY.
		float y0 = v.getTotalPaddingTop() ;
		y = Math.max(0,  y - y0 );
		float y1 = v.getHeight() -  v.getTotalPaddingBottom() - 1 ;
		y = Math.min(y1, y);
		float y2 = v.getScrollY();
		y += y2;
		
		Layout layout2 = v.getLayout();
		int line = layout2.getLineForVertical((int) y);
		return line;
	} catch (Exception e) {
		e.printStackTrace();
	}
       // Falls back to the first line when the view is null or the lookup fails.
       return 0;
   }	
   /**
    *  重写ondraw函数
    */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
	
	public void setLong(){
		// Fixed longer press threshold of 188 ms instead of the default 60.
		this.delayTime = 188;
	}

	public void setLong(int delay){
		this.delayTime = delay;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press duration is measured from here to ACTION_UP.
			startTime = System.currentTimeMillis();
			isPicked = true;
			break;
		case MotionEvent.ACTION_UP:	
			endTime = System.currentTimeMillis();
			// A release sooner than delayTime after the press counts as a plain tap and does not
			// select anything.
			if(!isPicked || (endTime - startTime) < delayTime){
				if (listener != null)
					listener.touchNone(false);
				break;
			}
			doSelectWork(event);
			break;
		default:
			break;
		}
		// Returning the base result keeps normal click and long-click handling alive alongside
		// word selection.
		return super.onTouchEvent(event);
	}
	
	public void doSelectWork(MotionEvent event){		
		CharSequence ctext = getText();
		// colorString is rebuilt from the text shown now (a new text replaces the old one); it
		// carries over the previous span, which doColorAndShow removes.
		colorString = new SpannableString(ctext);
		String text = ctext.toString();
		int textLen = text.length();
				
		if (text != null && textLen >= 1){
			yRaw = event.getRawY();
			xPlace = event.getX();
			yPlace = event.getY();
			// Character offset under the finger, found by line from y and then by x within that
			// line.
			int wordTouched = getRealLine(this,xPlace,yPlace);
			// The same offset is passed as both start and end; checkIkOn widens it to word bounds.
			int[] indexs = checkIkOn(text, wordTouched, wordTouched);
			int startIndex = indexs[0];
			int endIndex = indexs[1];
			// A non-empty range means a letter word was found and is shown in letter mode.
			if (startIndex != endIndex){	
				doColorAndShow(text, startIndex, endIndex, 0);						
			} else if (startIndex == endIndex && startIndex < textLen - 1
					&& getWordType(text.charAt(startIndex)).equals(this.wordType[1])){			
				// Reached for a single CJK character that is not the text's last one; type 1 shows
				// just that character.
				doColorAndShow(text, startIndex, endIndex, 1);					
			} 
		}
	} 
	
	/**
	 * 给字体染色
	 * @param tempText
	 * @param startIndex
	 * @param endIndex
	 * @param type 1:表示中文模式，0表示英文模式
	 */
	public void doColorAndShow(String tempText,int startIndex,int endIndex,int type){
		// Null only when this method is called before doSelectWork has ever run.
		if (colorString == null)
			colorString = new SpannableString(tempText);
		if (colorSpan != null )
			colorString.removeSpan(colorSpan);		
		colorSpan = new ForegroundColorSpan(Color.parseColor("#de8f1e"));
		// Pulls an end past trailing whitespace back to that trimmed length + 1; e.g. "abc  " with
		// end 5 becomes 4. Leading whitespace stays counted.
		int shownLength = tempText.replaceFirst("[\\x00-\\x20]+$", "").length();
		if (endIndex > shownLength)   endIndex = shownLength + 1;
		if (startIndex <= 0)    startIndex = 0;
		// Any exception from setSpan, charAt or substring ends the method silently, so no
		// highlight or popup appears.
		try {
			if(type == 1){//中文模式
				colorString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// CJK mode takes only the one character at startIndex as the word.
				wordText = String.valueOf(tempText.charAt(startIndex));
			}else{//英文模式模式，正常
				colorString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				wordText = tempText.substring(startIndex,endIndex);
			}
			// The spanned copy replaces the displayed text; the next doSelectWork builds its
			// colorString from it.
			setText(colorString);
			showPopWindow(type);
		} catch (Exception e) {
		}
	}
	/**
	 * 执行精准匹配
	 * @param text
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public int[] checkIkOn(String text, int startIndex, int endIndex) {
		// Widens an offset to a run of word characters; e.g. "it's ok" at offset 2 scans forward
		// to 4 and back to 0, giving {0, 4}, "it's".
		int[] result = new int[2];
		int len = text.length();
		int tempStart = endIndex;
		int tempEnd = startIndex;
		// Forward scan: tempEnd ends one past the last letter or apostrophe, the exclusive end.
		while (tempEnd < len) {
			String temp = text.substring(tempEnd, tempEnd + 1);
			boolean isTrue = checkData(temp);
			if (isTrue) {
				tempEnd++;
			} else {
				break;
			}
		}
		// The forward scan stopped at once only when the touched character is no letter; its one
		// test then tells whether that character is CJK.
		boolean touchedChinese = tempEnd == startIndex && numOrChina == 2;
		// Backward scan: tempStart ends at the first character of the run.
		while (tempStart >= 1) {
			String temp = text.substring(tempStart - 1, tempStart);
			boolean isTrue = checkData(temp);
			if (isTrue) {
				tempStart--;
			} else {
				break;
			}
		}

		// A touched CJK character keeps the original offsets unchanged.
		if (touchedChinese) {
			result[0] = endIndex;
			result[1] = startIndex;
		} else {
			result[0] = tempStart;
			result[1] = tempEnd;
		}
		return result;
	}
	/**
	 * 判断字符是否属于单词（字母或撇号），并记录是否为中文或数字
	 * @param str
	 * @return
	 */
	public boolean checkData(String str) {
		boolean result = false;
		// Reset on every call so numOrChina reflects only this character.
		numOrChina = 0;
		// Lowercasing with a fixed locale keeps letters letters regardless of device language.
		String wtype = getWordType(str.toLowerCase(Locale.US).charAt(0));
		// Letters, including Latin-1 and full-width ones, and the ASCII apostrophe count as word
		// characters.
		if (wtype.equals(wordType[2]) || str.equals("'")) {
			if (" ".equals(str)){
				return false;
			}else{
				result = true;
			}			
		} else if (wtype.equals(wordType[1])) {
			numOrChina = 2;
		} else if (wtype.equals(wordType[0])) {
			numOrChina = 1;
		}
		return result;
	}
	/**
	 * 根据触摸位置获取所在行
	 * @param drawView
	 * @param yRaw
	 */
    private int getLineIndexAtY(TextView drawView,float yRaw) {
		// Same clamp-and-scroll mapping as getVerticalLines, from a view-local y to a line index,
		// with 0 on null or failure.
		if(drawView ==null){
			return 0;
		}
        try {
			Layout layout = drawView.getLayout();
			// The line the user is currently touching
			// in the relative coordinates of the drawView
			yRaw = Math.max(0, yRaw - drawView.getTotalPaddingTop());
			yRaw = Math.min(drawView.getHeight() - drawView.getTotalPaddingBottom() - 1, yRaw);
			yRaw += drawView.getScrollY();
			int lineIndex = layout.getLineForVertical((int) yRaw);
			return lineIndex;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return 0;
    }
	
    /**
     * 菜单显示在上部时，获取触摸行的顶部位置
     * @param drawView
     * @param yRaw
     * @return
     */
    public  int getPopMarginTop(TextView drawView,float yRaw) {
    	// Top of the touched line in layout coordinates, used when the popup is placed above the
    	// word.
    	int topMarginTop = 0;
		try {
	        int lineIndex = getLineIndexAtY(drawView,yRaw);
	        Layout layout = drawView.getLayout();
	        topMarginTop = layout.getLineTop(lineIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topMarginTop;    	
    }	
    
	public void showPopWindow() {
		try {
			// The no-argument version only positions the popup, so it needs moreView and searchPop
			// built by showPopWindow(int).
			if (moreView == null){
				return;
			}
			// Measuring with zero, the unspecified spec, yields the popup content's natural height
			// before it is shown.
			moreView.measure(0,0); 
	        int maxHeight = moreView.getMeasuredHeight() + this.getMeasuredHeight(); 
	        int heightLimit = moreView.getMeasuredHeight() + 20;
			int touchX = Float.valueOf(xPlace).intValue();
			int touchY = Float.valueOf(yPlace).intValue();			
			// Screen y of the touch minus 130, compared with the popup height plus 20 to judge
			// whether the popup fits above.
			int popupY = Float.valueOf(yRaw).intValue() - 130; 
			int[] posies = new int[2];
			this.getLocationOnScreen(posies);			
			// Too little room above: the drop-down offset of minus (view height minus line bottom)
			// puts the popup's top at the touched line's bottom.
			if(popupY < heightLimit) {	
				int distance = this.getPopMarginBottom(this, touchY);
				int dropMargin = this.getHeight() - distance;
				searchPop.showAsDropDown(this, touchX, -dropMargin);
			} else {
				// Enough room: e.g. popup 300, view 800, line top 200 gives offset -900, so the
				// popup spans -100 to 200 and ends at the line top.
				int distance = this.getPopMarginTop(this, touchY);
				int dropMargin = maxHeight - distance;
				searchPop.showAsDropDown(this, touchX, -dropMargin);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 给单词匹配释义，分2中情况，中文和英文
	 * @param mode
	 */
	public void showPopWindow(int mode) {
		// Dismissing first means only one popup is open at a time; each selection builds a fresh
		// one.
		if (searchPop != null) {
			searchPop.dismiss();
			searchPop = null;
		}
		// A fresh content view each time; the view fields below point at this newest popup.
		moreView = LayoutInflater.from(mContext).inflate(R.layout.popup_up_window, null);
		if (searchPop == null) {
			TextView worldText = (TextView) moreView.findViewById(R.id.text_word);
			detailText = (TextView) moreView.findViewById(R.id.text_adon);
			pronUs = (TextView) moreView.findViewById(R.id.text_sound_us);
			pronUk = (TextView) moreView.findViewById(R.id.text_sound_uk);
			ivStore = (ImageView) moreView.findViewById(R.id.img_world);
			btnCi = (Button) moreView.findViewById(R.id.btn_cizu);
			btnFan = (Button) moreView.findViewById(R.id.btn_fan);
			progressBar = (ProgressBar) moreView.findViewById(R.id.word_pb);
			worldText.setText(wordText);
			// Tag "8" means the detail area lists sentences; pressing again restores the label and
			// replays message 110 to show the stored explanation.
			btnFan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {						
						if (btnFan.getTag()!= null && btnFan.getTag().equals("8")){
							btnFan.setTag("1");
							btnFan.setText(R.string.find_opposite);
							mHandler.sendEmptyMessage(110);
						}else{
							// Query mode 1; when no sentences come back, the view stays unchanged,
							// and any error is swallowed.
							List<SentenceBean> result = NetWordDict.getOppoSearch(wordText, 1);
							if (result != null && result.size() >=1 ){
								StringBuffer show = new StringBuffer();
								for (SentenceBean sentenceBean : result) {
									show.append(sentenceBean.getEnglish());
									show.append("\n");
									show.append(sentenceBean.getChinese());
									show.append("\n");									
								}
								detailText.setText(show.toString());	
								btnFan.setTag("8");
								pronUk.setVisibility(View.GONE);
								pronUs.setVisibility(View.GONE);
								btnFan.setText(R.string.smartext_detail_word);
							}
						}	
					} catch (Throwable e) {
					}					
				}
			});
			// Same toggle as the other button, with query mode 2 and its own label.
			btnCi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (btnCi.getTag()!= null && btnCi.getTag().equals("8")){
							btnCi.setTag("1");
							btnCi.setText(R.string.smartext_detail_cizu);							
							mHandler.sendEmptyMessage(110);
						}else{
							List<SentenceBean> result = NetWordDict.getOppoSearch(wordText, 2);
							if (result != null && result.size() >=1 ){
								StringBuffer show = new StringBuffer();
								for (SentenceBean sentenceBean : result) {
									show.append(sentenceBean.getEnglish());
									show.append("\n");
									show.append(sentenceBean.getChinese());
									show.append("\n");									
								}
								detailText.setText(show.toString());	
								btnCi.setTag("8");
								pronUk.setVisibility(View.GONE);
								pronUs.setVisibility(View.GONE);							
								btnCi.setText(R.string.smartext_detail_word);
							}
						}
					} catch (Throwable e) {
					}					
				}
			});
			pronUs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
	                try {
	                    // One player is fetched and initialised lazily, then shared by both
	                    // pronunciation buttons.
	                    if(soundPlayer == null){
	                    	soundPlayer = SoundPlayer.getSoundPlayer();
	                    	soundPlayer.initTttsSpeechs(mContext, "");
	                    }
	                    // Mode 2 here and mode 1 on the other button tell the player which
	                    // pronunciation to play.
	                    soundPlayer.playAudioYD(wordText, 2,true);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }					
				}
			});
			pronUk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
	                try {
	                    if(soundPlayer == null){
	                    	soundPlayer = SoundPlayer.getSoundPlayer();
	                    	soundPlayer.initTttsSpeechs(mContext, "");
	                    }
	                    soundPlayer.playAudioYD(wordText, 1,true);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }				
				}
			});
			ivStore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves the word and switches the icon to its stored state.
					HoneyUtil.addMyWord(mContext, wordText);
					ivStore.setImageResource(R.drawable.store_pre);
				}
			});
			// The popup is at least 80% of the screen width.
			moreView.setMinimumWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8));
			searchPop = new SmartPopupWindow(moreView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
			searchPop.setBackgroundDrawable(popBg());
			searchPop.setFocusable(true);
			searchPop.setOutsideTouchable(true);
			// The lookup starts before the popup is shown; its result arrives later through
			// mHandler.
			getNetExplain();
		}		
		showPopWindow();
	}
	/**
	 * 获取网络解释
	 */
	public void getNetExplain(){
		// Runs off the UI thread; views are only touched in mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Lowercased with the device locale before lookup.
					bean = NetWordDict.getNetWordExplain(wordText.toLowerCase(Locale.getDefault()));
					// A null bean or a detail failing the same checkEmpty test the handler uses to
					// show fields leads to message 112.
					if (bean == null || !CommonUtil.checkEmpty(bean.getDetail())) {
						mHandler.sendEmptyMessage(112);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = 110;
						mHandler.sendMessage(msg);	
					}
				} catch (Exception e) {
					// Any lookup exception becomes message 113, a network error text.
					mHandler.sendEmptyMessage(113);
				}
			}
		}).start();
	}
	/**
	 * 弹窗口。背景透明
	 * @return
	 */
	private Drawable popBg() {
		// A transparent background lets the inflated layout supply the popup's visible look, while
		// giving the popup a background drawable.
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}
	/**
	 * 获取文本类型 中文或者英文或者标点等
	 * @param charAt
	 * @return
	 */
	public String getWordType(char charAt) {
		String wType;
		// CJK ideographs in 0x4e00 to 0x9fbb; full-width forms 0xff00 to 0xffef are split into
		// letters, digits and other symbols.
		if (charAt >= 0x4e00 && charAt <= 0x9fbb) {
			wType = wordType[1];
		} else if (charAt >= 0xff00 && charAt <= 0xffef) {
			if (charAt >= 0xff21 && charAt <= 0xff3a || charAt >= 0xff41 && charAt <= 0xff5a) {
				wType = wordType[2];
			} else if (charAt >= 0xff10 && charAt <= 0xff19) {
				wType = wordType[0];
			} else {
				wType = wordType[3];
			}
		} else if (charAt >= 0x21 && charAt <= 0x7e) {
			// Printable ASCII 0x21 to 0x7e: digits, A to Z and a to z, everything else
			// punctuation.
			if (charAt >= 0x30 && charAt <= 0x39) {
				wType = wordType[0];
			} else if (charAt >= 0x41 && charAt <= 0x5a || charAt >= 0x61 && charAt <= 0x7a) {
				wType = wordType[2];
			} else {
				wType = wordType[3];
			}
		} else {
			// Remaining ranges: space, control characters and characters past 0xff are OTHER; 0xc0
			// to 0xff is LETTER; 0xa1 to 0xbf is DELIMITER.
			if (charAt < 0xa1 || charAt > 0xff){
				wType = wordType[4];
			} else if (charAt >= 0xc0 && charAt <= 0xff) {
				wType = wordType[2];
			} else {
				wType = wordType[3];
			}			
		}
		return wType;
	}
	/**
	 * 会话框提示dialog
	 * @param contexts
	 */
	public void showDialog(final Context contexts,final int type){
		// Type 1 and type 2 pick the message for the first or second dictionary app not being
		// installed.
		if(type==1){
			dialog = new MyWarnDialog(contexts, 
					getStrings(R.string.exitpage_down_it), 
					getStrings(R.string.exitpage_down_after), 
					getStrings(R.string.exitpage_next),getStrings(R.string.smartext_no_xiandai));
		}else if (type==2){
			dialog = new MyWarnDialog(contexts, 
					getStrings(R.string.exitpage_down_it), 
					getStrings(R.string.exitpage_down_after), 
					getStrings(R.string.exitpage_next),getStrings(R.string.smartext_no_english));			
		}
		// Touching outside, or the cancel button, just closes the dialog.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialog!=null){
					dialog.cancel();
				}
			}
		});
		dialog.getButtonOK().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// OK opens the browser, with an empty address for type 1 and a download page for
				// type 2, then closes the dialog.
				if(type==1){
					SurfaceTools.openBrowser(contexts,"");
				}else if(type==2){
					SurfaceTools.openBrowser(contexts,"http://download.example/ecdict");
				}
				if(dialog!=null){
					dialog.cancel();
				}
			}
		});
	}	
	
	/**
	 * 启动英语字典，isNewDict参数1 表示启动lotsdict，其他表示启动ecdict
	 * @param context
	 * @param isNewDict
	 */
	public  void startEnglishDict(Context context,int isNewDict){
		// Lowercases the shared wordText itself, so later popup actions also see the lowercased
		// word.
		wordText = wordText.toLowerCase(Locale.getDefault());		
		try {
			if(isNewDict==1){
				// Checks that the target app is installed before launching it, and offers the
				// download dialog otherwise.
				boolean isExist = SurfaceTools.isApkAvaible(context, "com.example.lotsdict");
				if (!isExist){					
					showDialog(context,1);
				}else{
					Intent intent = new Intent();
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// A new-task flag is needed because the context given may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = new ComponentName("com.example.lotsdict","com.example.lotsdict.word.NewXinHuaDetail");
					intent.setComponent(cn);
					intent.putExtra("word",wordText);
					context.startActivity(intent);
				}
			}else{
				boolean isExist = SurfaceTools.isApkAvaible(context,"com.example.ecdict");
				if (!isExist){	
					showDialog(context,2);
				}else{
					Intent intent = new Intent();
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = new ComponentName("com.example.ecdict", "com.example.ecdict.WordDetail");
					intent.setComponent(cn);
					intent.putExtra("word", wordText);
					// Database name built from the first character of the trimmed word, e.g.
					// "apple" gives "dict_a".
					String dbsql = "dict_" + String.valueOf(wordText.trim().charAt(0));
					intent.putExtra("dbName", dbsql);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			// A failed launch is logged and reported with a short toast.
			e.printStackTrace();
			Toast.makeText(context, "error happend!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only one listener is held; a new one replaces the old.
	 */
	public void setEventSend(EventSend listener){
		this.listener = listener;
	}
	/**
	 * 获取字符串
	 * @param textId
	 * @return
	 */
	public String getStrings(int textId){
		return mContext.getResources().getString(textId);
	}	
	/**
	 * Created by the default constructor, so it is bound to the looper of the thread building the
	 * view and updates the popup there.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent by the explanation thread on success and by both popup buttons when toggling
			// back; a null bean shows the no-translation text.
			case 110://释义成功		
				progressBar.setVisibility(View.GONE);
				if (bean == null) {
					detailText.setText(R.string.smartext_no_trans_detail);
					break;
				}
				isGetExplain = true;
				detailText.setText(bean.getDetail());
				// Each pronunciation view is shown only when its phonetic text passes checkEmpty.
				if (CommonUtil.checkEmpty(bean.getPhUk())){
					pronUk.setText(bean.getPhUk());
					pronUk.setVisibility(View.VISIBLE);
				}else{
					pronUk.setVisibility(View.GONE);
				}
				if (CommonUtil.checkEmpty(bean.getPhUS())){
					pronUs.setText(bean.getPhUS());
					pronUs.setVisibility(View.VISIBLE);
				}else{
					pronUs.setVisibility(View.GONE);
				}				
				break;
			// Lookup finished but gave no usable explanation.
			case 112://获取新词释义失败
				progressBar.setVisibility(View.GONE);
				detailText.setText(R.string.smartext_no_trans_detail);
				break;
			// Lookup threw, reported as a network problem.
			case 113://网络加载异常
				progressBar.setVisibility(View.GONE);
				detailText.setText(R.string.smartext_no_trans_net_error);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Callback for presses too short to select a word.
	 */
	public interface EventSend {
		/**
		 * 空白区域点击
		 * @param isNone 表示是否点击
		 */
		public void touchNone(boolean isNone);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
