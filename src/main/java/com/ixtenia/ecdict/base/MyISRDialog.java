/*
 * Runs a pronunciation practice dialog: it shows an English text with its Chinese meaning, plays a
 * reference audio, records the user's attempt to a wav file, and plays that recording back with an
 * optional score. The reference plays through SoundPlayer, recording goes through RecordUtil, and
 * playback of the recording goes through MyRecorder. Recording and playback of the recording stop
 * the other sources first, and starting the reference stops any recording. onCreate chooses the
 * recording path from learnType, and onShow animates the panel and may start the reference on its
 * own. When recording finishes, the dialog shows the score and plays the new recording; dismiss
 * stops all three sources.
 */
package com.ixtenia.ecdict.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.utils.HttpUtils;
import com.simple.widget.media.MyRecorder;
import com.simple.widget.media.RecordUtil;
import com.simple.widget.media.onRecordListener;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.widget.CircleProgress;
import com.ixtenia.framework.anim.BaseEffects;
import com.ixtenia.framework.anim.Effectstype;
import com.youdao.localtransengine.WordScore;

import java.io.File;
import java.util.ArrayList;

public class MyISRDialog extends Dialog implements View.OnClickListener{

	
	private Context mContext;
	private Effectstype type=null;
	private RelativeLayout exitContainer;
	/**
	 * -1 selects the 700 ms default in startAnim.
	 */
	private int mDuration=-1;
	private CircleProgress oldVoice,myVoice,record;
	private TextView title,titleZh,scoreView;
	private RecordUtil recordUtil;
	private SoundPlayer soundPlayer;
	/**
	 * audioPath is both where startRecord writes and what startPlay reads when isMyWord is not 0.
	 */
	private String audioPath = "",basePath="";
	private String mp3Path = "";
	private onISRListener listener;
	private String zh;
	private String en;
	private String id;
	private MyRecorder playRecorder;
	/**
	 * When false, no score is shown, and a fixed text is passed to the recorder in place of en.
	 */
	private boolean support = false;
	/**
	 * 1 is the word mode set by the four-argument constructor; 2 is the mode of the id-based
	 * constructor.
	 */
	private int learnType = 2;
	/**
	 * Counts automatic restarts after an unlisted recording error; reset on every finished
	 * recording.
	 */
	private int tryCount = 0;
	private String sound;
	/**
	 * JSON text from the last scored recording.
	 */
	private String scoreDesc;

	public MyISRDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public MyISRDialog(Context context, int theme) {
		super(context, R.style.AlertDialog);
		this.mContext = context;
	}


	/**
	 * Id-based mode: the recording file is named by id, and sound, when CommonUtil.checkEmpty
	 * accepts it, is played locally as the reference.
	 */
	public MyISRDialog(Context context, String id, String sound, String en, String zh, SoundPlayer soundPlayer, boolean support) {
		super(context, R.style.AlertDialog);
		this.mContext = context;
		this.soundPlayer = soundPlayer;
		this.id =id;
		this.zh = zh;
		this.en = en;
		this.sound = sound;
		this.support = support;
		this.learnType = 2;
	}
	
	/**
	 * Word mode: en is trimmed because it names the wav file and sets the recording length;
	 * scoring is always on.
	 */
	public MyISRDialog(Context context, String en,String zh,SoundPlayer soundPlayer) {
		super(context, R.style.AlertDialog);
		this.mContext = context;
		this.soundPlayer = soundPlayer;
		this.zh = zh;
		this.en = en.trim();
		this.support = true;
		this.learnType = 1;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.isr_info_dialog);
		
		title = (TextView) findViewById(R.id.item_course_en);
		titleZh = (TextView) findViewById(R.id.item_course_zh);
		scoreView = (TextView) findViewById(R.id.video_index);
		oldVoice = (CircleProgress) findViewById(R.id.item_play);
		myVoice = (CircleProgress) findViewById(R.id.item_audio);
		record = (CircleProgress) findViewById(R.id.item_record);
		oldVoice.setOnClickListener(this);
		myVoice.setOnClickListener(this);
		record.setOnClickListener(this);
		
		this.exitContainer = (RelativeLayout) findViewById (R.id.parent);

		// Screens at least 1000 px wide get 79% width, others 88%; for example 1080 px gives a
		// minimum width of 853.
		int with = CommonUtil.getScreenWidth(mContext);
		if(with>=1000){
			exitContainer.setMinimumWidth((int)(with*0.79));
		}else{
			exitContainer.setMinimumWidth((int) (with*0.88));
		}

		title.setText(en);
		titleZh.setText(zh);

		tryCount = 0;
		scoreView.setVisibility(View.INVISIBLE);
		if(learnType ==1 ){
			basePath =AppConfig.RESOURCE_DIR_Native+"word/";
		}else{
			basePath =AppConfig.RESOURCE_DIR_Native+"travel/";
		}
		// For example, en "apple" in word mode records to RESOURCE_DIR_Native + "word/apple.wav";
		// in the other mode the file is the id under "travel/".
		if(learnType==1){
			audioPath = basePath +en+ ".wav";
		}else{
			audioPath = basePath +id+ ".wav";
		}

		scoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtil.checkEmpty(scoreDesc);
			}
		});

		this.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog){
				exitContainer.setVisibility(View.VISIBLE);
				if(type==null){
					type = Effectstype.Slidetop;
				}
				startAnim (type);
				// Auto-plays the reference on show unless the "notice" preference is false; it
				// defaults to true.
				if(PrefTool.getBooleanData("notice", true)){
					oldVoice.performClick();
				}
			}
		});
	}

	

	@Override
	public void show() {
		super.show();
	}
	
	private void startRecord(final CircleProgress btnRecord){
		if(soundPlayer!=null){
			soundPlayer.stopPlay();
		}
		oldVoice.setImageResource(R.drawable.speak_play);
		oldVoice.changeState(false);
		if(playRecorder!=null){
			playRecorder.stopPlay(false);
			myVoice.changeState(false);
			myVoice.setImageResource(R.drawable.speak_play);
		}
		boolean start = true;
		if(recordUtil==null){
			recordUtil = new RecordUtil(getContext());
		}
		// Pressing record while it is already recording to this same path stops it and does not
		// start again, so the button toggles.
		if(recordUtil.getRecordPath().equals(audioPath)&&recordUtil.getIsRecord()){
			start = false;
			recordUtil.stopAndReset(0,false);
			btnRecord.changeState(false);
		}else{
			recordUtil.stopAndReset(2,false);
		}
		recordUtil.setOnRecordListener(new onRecordListener() {
			@Override
			public void onVolume(int volume) {
				btnRecord.setProgress(volume);
			}

			@Override
			public void onFinish(String file, int rate, long duration, ArrayList<WordScore> wordScores, String jsonStr) {
				tryCount = 0;
				// A negative rate, or scoring being off, hides the score.
				if(support&&rate>=0){
					scoreDesc = jsonStr;
					scoreView.setVisibility(View.VISIBLE);
					scoreView.setText(rate+"分");
				}else{
					scoreView.setVisibility(View.INVISIBLE);
				}
				// Plays the new recording at once by the same path as pressing the my-voice
				// button.
				myVoice.performClick();
			}

			@Override
			public void onCancel(int error) {
				try{
					btnRecord.changeState(false);
					// Codes 7, 8, 1 and 88 stop without retrying; any other code restarts
					// recording, up to three times, before stopping.
					if(error == 7){
						recordUtil.stopAndReset(0,true);
					}else if(error == 8){
						recordUtil.stopAndReset(0,true);
					}else if(error == 1){
						recordUtil.stopAndReset(0,true);
					}else if(error == 88){
						recordUtil.stopAndReset(0,false);
					}
					else{
						if(tryCount<3){
							tryCount += 1;
							startRecord(btnRecord);
						}else{
							recordUtil.stopAndReset(2,true);
						}
					}
				}catch (Throwable e){}

			}
		});
		
		if(start){
			btnRecord.changeState(true);
			// Record time grows with text length: up to 5 chars 1800 ms, up to 8 2500 ms, up to 12
			// 3000 ms, longer 4000 ms; "apple" gives 1800, "beautiful" (9) gives 3000.
			if(learnType==1){
				long dundle = 4000;
				if(en.length()<=5){
					dundle = 1800;
				}else if(en.length()<=8){
					dundle = 2500;
				}else if(en.length()<=12){
					dundle = 3000;
				}
				recordUtil.startRecord(en,audioPath,dundle,true);
			}else{
				recordUtil.startRecord(support?en:"hello china",audioPath,4000L);
			}
		}
	}

	/**
	 * isMyWord 0 plays mp3Path and any other value plays audioPath; pressing again while it plays
	 * stops it.
	 */
	public void startPlay(final CircleProgress btnPlay,int isMyWord){

		final String audio = (isMyWord==0) ? mp3Path : audioPath;
		if(recordUtil!=null){
			recordUtil.stopAndReset(2,false);
			record.changeState(false);
		}
		if(soundPlayer!=null){
			soundPlayer.stopMedia();
		}
		oldVoice.setImageResource(R.drawable.speak_play);
		oldVoice.changeState(false);
		
		File file = new File(audio);
		if(file.exists()){
		    if(playRecorder==null){
		    	playRecorder = new MyRecorder();
		    }
		    if(playRecorder.isPlaying()){
		    	btnPlay.changeState(false);
		    	btnPlay.setImageResource(R.drawable.speak_play);
		    	playRecorder.stopPlay(false);
		    }else{
		    	playRecorder.setOnPlayListener(new MyRecorder.OnPlayListener() {
					
					@Override
					public void stopPlay() {
						// Player callbacks are posted to the UI thread before they touch the
						// button views.
						HttpUtils.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								btnPlay.changeState(false);
								btnPlay.setImageResource(R.drawable.speak_play);
							}
						});
					}
					
					@Override
					public void starPlay(final int duration,final int progress) {
						try{
							HttpUtils.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The maximum is set 10 above the duration.
									btnPlay.setMax(duration+10);
									btnPlay.setProgress(progress);
								}
							});
						}catch (Throwable e){}

					}
				});
		    	playRecorder.startPlay(mContext, audio);
		    	btnPlay.changeState(true);
		    	btnPlay.setImageResource(R.drawable.speak_pause);
		    }
		}else{
			// A missing file only resets the button, so playing before any recording does nothing.
			btnPlay.changeState(false);
	    	btnPlay.setImageResource(R.drawable.speak_play);
		}
	}
	
	/**
	 * Set the dialog effect.
	 */
	public MyISRDialog setEffect(Effectstype type)
	{
		this.type=type;
		return this;
	}
	
	private void startAnim(Effectstype type)
	{
		BaseEffects animator=type.getAnimator();
		if(mDuration!=-1){
			// Math.abs turns a negative duration positive.
			animator.setDuration(Math.abs(mDuration));
		}else{
			animator.setDuration(Math.abs(700));
		}
		
		animator.start(exitContainer);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_play:
			try{
				if(soundPlayer==null){
					soundPlayer = SoundPlayer.getSoundPlayer();
				}
				// The reference button toggles: a press while it plays stops it.
				if(soundPlayer.isPlaying()){
					soundPlayer.stopPlay();
					oldVoice.setImageResource(R.drawable.speak_play);
					oldVoice.changeState(false);
				}else{
					if(recordUtil!=null){
						recordUtil.stopAndReset(2,false);
						record.changeState(false);
					}
					oldVoice.changeState(true);
					oldVoice.setImageResource(R.drawable.speak_pause);
					soundPlayer.setOnPlayListener(new SoundPlayer.OnPlayListener() {
						@Override
						public void onError() {
							HttpUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									oldVoice.setImageResource(R.drawable.speak_play);
									oldVoice.changeState(false);
								}
							});
						}

						@Override
						public void onOk(String url) {
							HttpUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									oldVoice.setImageResource(R.drawable.speak_play);
									oldVoice.changeState(false);
								}
							});
						}
					});
					if (CommonUtil.checkEmpty(sound)){
						soundPlayer.playAudioLocal(sound);
					}else {
						soundPlayer.playAudioYD(en,true);
					}
				}
			}catch (Throwable e){}

			break;
		case R.id.item_audio:
				// Shares the startPlay path used after recording finishes.
				startPlay(myVoice,1);
			break;
		case R.id.item_record:
			startRecord(record);
			break;
		}
		
	}
	
	@Override
	public void dismiss() {
		// Stops any recording or playback in progress so it does not continue after the dialog is closed.
		super.dismiss();
		try{
			if(recordUtil!=null){
				recordUtil.stopAndReset(2,true);
			}
		}catch (Throwable e){}
		try{
			if(soundPlayer!=null){
				soundPlayer.stopPlay();
			}
		}catch (Throwable e){}
		try{
			if(playRecorder!=null){
				playRecorder.stopPlay(false);
			}
		}catch (Throwable e){}

	}
	
	public void setOnISRListener(onISRListener listener){
		this.listener = listener;
	}
	
	public interface onISRListener{
    	public void onChangeData(int isNext);
    }

}
