/*
 * Runs one pronunciation-scoring recording on the Android Handler thread, using either the speech
 * evaluator SDK or a local MyRecorder fallback. A startRecord overload cleans the text and posts
 * message 2. The handler then starts the evaluator, or the local recorder when
 * ConvertJNI.selfRecord is set. Message 3 ends the session, 886 hands the parsed score to the
 * listener, and 61 polls the local recorder's volume. Evaluator callbacks parse the XML result
 * into score and scoreList, or map error codes to toasts, cancel codes or retries that post
 * message 2 again. RECODE_STATE, isRecord, retryTimes and the timing fields are shared by all
 * these paths, and stopAndReset clears them before each new start.
 */
package com.simple.widget.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.Timber;
import com.youdao.localtransengine.FinalResult;
import com.youdao.localtransengine.Result;
import com.youdao.localtransengine.ResultFormatUtil;
import com.youdao.localtransengine.WordScore;
import com.youdao.localtransengine.XmlResultParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class RecordUtil {
	private ConvertJNI convert = null;
	/**
	 * Holds RECORD_NO, RECORD_ING or RECORD_END; the volume poll on message 61 schedules itself
	 * again only while this equals RECORD_ING.
	 */
	private int RECODE_STATE = 0;// 0没在录音、1着正在录音、2录音结束
	private int RECORD_NO = 0;
	private int RECORD_ING = 1;
	private int RECORD_END = 2;
	private MyRecorder myRecorder;
	private String audioPath;
	private String audioPathMp3;
	/**
	 * Set to -1 by the two-argument startRecord; otherwise it is the caller's limit in
	 * milliseconds, used for speech_timeout and for the delayed stop message.
	 */
	private volatile long timeOut;
	private volatile long startTime = 0;
	private volatile long endTime = 0;
	private boolean readWord;
	private volatile boolean isRecord = false;// 是否正在录音
	private Context mContext;
	private SpeechEvaluator mSpeechEvaluator;

	private String evaluateText;
	/**
	 * Counts consecutive evaluator failures. A result, message 886, or giving up sets it back to
	 * 0.
	 */
	private volatile int retryTimes = 0;
	private final int maxTry = 3;
	/**
	 * Allows one rebuild of the evaluator per startRecord call; a second null evaluator ends with
	 * a toast.
	 */
	private boolean tryOnce = false;
	// 统计开始录音时出现音量低的时间
	private long firstLowTime = 0;

	private boolean selfRecord = false;// 是否是自己的录音
	/**
	 * While still true, silence may last 5000 ms before the session is cancelled with code 7;
	 * after the first loud sample, 1600 ms of silence ends it normally.
	 */
	private boolean beginTag = true;// 录小声状态,再开始

	// 保存的结果
	private int score;
	private String lastResult;
	private ArrayList<WordScore> scoreList;
	private onRecordListener listener;

	// 消息: 2 开始, 3 停止, 61 音量, 886 结果
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 2:// 开始听写
				mHandler.removeMessages(2);
				// Without record permission the desk tip is shown and the session is reset
				// instead.
				if (CommonUtil.isOpAllowed(mContext, 27, "android.permission.RECORD_AUDIO")) {
					selfRecord = ConvertJNI.selfRecord;
					if (selfRecord) {
						// The local-recorder path returns here and never touches the evaluator.
						initMyRecorder(false);
						return;
					}
					if (mSpeechEvaluator == null) {
						checkEvaluating(1);
					}
					if (mSpeechEvaluator != null) {
						// Cancels any running evaluation and deletes the old audio file before the
						// new start.
						stopAndReset(2, true);
						RECODE_STATE = RECORD_ING;
						isRecord = true;
						checkEvaluating(1);
						setParams(timeOut);
						// 保证评测文本不超过传入参数值
						if (evaluateText.trim().length() >= 178) {
							mSpeechEvaluator.startEvaluating(evaluateText.trim().substring(0, 178), null,
									mEvaluatorListener);
						} else {
							mSpeechEvaluator.startEvaluating(evaluateText.trim(), null, mEvaluatorListener);
						}
						startTime = System.currentTimeMillis();
					} else {
						// The evaluator is still null here, so the native engine is rebuilt and
						// the start is retried after 100 ms. On the first pass tryOnce becomes
						// true; if the second pass still finds null, the toast ends the session.
						ConvertJNI.destory();
						ConvertJNI.initMsc();

						if (tryOnce && mSpeechEvaluator == null) {
							showToast("\u521d\u59cb\u5316\u5f55\u97f3\u5931\u8d25\n\u8bf7\u68c0\u67e5\u5f55\u97f3\u6743\u9650\u662f\u5426\u5f00\u542f\uff01");
						} else {
							if (!tryOnce)
								tryOnce = true;
							mSpeechEvaluator = ConvertJNI.getSpeech();
							mHandler.sendEmptyMessageDelayed(2, 100);
						}
					}
				} else {
					showToastT();
				}
				break;
			case 3:
				RECODE_STATE = RECORD_END;
				checkEvaluating(0);
				endTime = System.currentTimeMillis();
				mHandler.removeMessages(61);
				if (listener != null) {
					// A local recording finishes here with score -1, the recorder's total time and
					// no word scores. An evaluator session only gets onCancel(88), because its
					// score comes later through onResult and message 886.
					if (selfRecord) {
						if (myRecorder != null) {
							myRecorder.stopRecord();
							listener.onFinish(audioPath, -1, myRecorder.getTotalTime(), null, null);
						}
					} else
						listener.onCancel(88);
				}
				break;
			case 886:// 录音结束,交给结果
				isRecord = false;
				if (listener != null) {
					retryTimes = 0;
					listener.onFinish(audioPath, score, endTime - startTime, scoreList, lastResult);
				}
				break;
			case 61:
				try {
					if (myRecorder != null && listener != null) {
						// For example, amplitude 6000 gives ratio 10 and 20 dB, and any amplitude
						// up to 600 gives 0 dB. Values below about 951 give 3 dB or less and count
						// as silence.
						double ratio = myRecorder.getAmplitude() / 600.0;
						int db = 0;// 分贝
						if (ratio > 1)
							db = (int) (20 * Math.log10(ratio));
						Timber.d("--" + db);

						if (db <= 3) {
							// Treats 0 as "not started", so only the first quiet sample of a
							// stretch records the time.
							if (firstLowTime <= 1) {
								firstLowTime = System.currentTimeMillis();
							}

							if (!beginTag && System.currentTimeMillis() - firstLowTime >= 1600) {
								Timber.d("--end222");
								stopAndReset(0, false);
							} else if (beginTag && System.currentTimeMillis() - firstLowTime >= 5000) {
								Timber.d("--begin111");
								stopAndReset(0, true);
								listener.onCancel(7);
							}
						} else {
							beginTag = false;
							firstLowTime = 0;
						}

						// Volume sent to the listener is capped at 28.
						listener.onVolume(db >= 28 ? 28 : db);
					}

					// 继续等待
					if (RECODE_STATE == RECORD_ING) {
						mHandler.sendEmptyMessageDelayed(61, 100);
					}
				} catch (Throwable t) {
				}
				break;
			}
		};
	};

	/**
	 * 语音评测,录音结束后自动会返回结果
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			try {
				retryTimes = 0;
				if (isLast) {
					XmlResultParser resultParser = new XmlResultParser();
					Result eResult = resultParser.parse(result.getResultString());
					scoreList = ResultFormatUtil.getWordSocre(eResult.sentences);

					// When the base total_score reads 0.0, the result is read as a FinalResult and
					// its total_score is used instead. Either way it is scaled by 20, so 4.5
					// becomes 90.
					if (eResult.total_score == 0.0) {
						FinalResult fR = (FinalResult) eResult;
						score = (int) (fR.total_score * 20);
					} else {
						score =(int) (eResult.total_score * 20);
					}

					lastResult = result.getResultString();

					mHandler.sendEmptyMessage(886);
				}
			} catch (Exception e) {
				isRecord = false;

				if (listener != null)
					listener.onCancel(1);
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Each handled code ends with showToast, which also calls stopAndReset(2, true), or
			// reports a cancel code to the listener. Code 11201 switches to the local recorder
			// instead.
			int issue = error.getErrorCode();
			isRecord = false;

			if (issue == 10118)
			{
				showError(7);
				showToast("\u8bf7\u5927\u58f0\u6717\u8bfb");
			} else if (issue == 20001 || issue == 10700) {
				showError(7);
				showToast("\u53ea\u6709\u8fde\u63a5\u4e86\u7f51\u7edc\u624d\u80fd\u6d4b\u8bc4\u54e6!");
			} else if (issue == 11201)
			{
				// 改用自带录音
				autoTranRecord(true);
			} else if (issue == 11407)// eval_sdk_version_unsupport
			{
				showToast("\u8bf7\u7acb\u5373\u66f4\u65b0\u5ba2\u6237\u7aef\uff0c\u4f60\u7684\u7248\u672c\u4e0d\u652f\u6301\u6d4b\u8bc4\u4e86!");
			} else if (issue == 20006) {
				showError(8);
				showToastT();
			} else if (issue == 10105 || issue == 10103) {
				showError(8);
				showToast("\u5f55\u97f3\u6743\u9650\u88ab\u7981\u7528");
			} else if (issue == 11404 || issue == 11407) {
				// Resource not found
				// 在不支持的内容是中文时返回 请调整evaluateText!

				retryTimes++;
				if (canRetry()) {
					// Strips Chinese words and starts again with the same path and timeout.
					// canRetry allows retryTimes up to 3, so the fourth straight failure shows the
					// toast instead.
					evaluateText = CommonUtil.replaceChinaWord(evaluateText).replace("  ", " ").trim();
					mHandler.sendEmptyMessage(2);
				} else {
					retryTimes = 0;
					showToast("\u672c\u6bb5\u6587\u5b57\u65e0\u6cd5\u8ddf\u8bfb");
				}
			} else {
				// 其他错误重试
				retryTimes++;
				if (canRetry()) {
					// The first two failures restart without Chinese text, and the third only
					// reports code 2. retryTimes is reset by a result or when a session gives up,
					// so a fourth failure, even after the caller restarts on code 2, shows the toast.
					if (retryTimes <= 2) {
						evaluateText = CommonUtil.getNoneChinese(evaluateText).replace("  ", " ").trim();
						mHandler.sendEmptyMessage(2);
					} else {
						showError(2);
					}
				} else {
					retryTimes = 0;
					showError(7);
					showToast("\u542f\u52a8\u5f55\u97f3\u5931\u8d25," + issue + "-" + error.getMessage());
				}
			}
		}

		@Override
		public void onBeginOfSpeech() {
			// Resetting here makes the duration sent with 886 count from the detected start of
			// speech, not from the start call.
			startTime = System.currentTimeMillis();

		}

		@Override
		public void onEndOfSpeech() {
			// 录音就要结束了！ 输入结束
			mHandler.sendEmptyMessage(3);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] arg1) {
			if (listener != null)
				listener.onVolume(volume);
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}
	};

	public RecordUtil(Context mContext) {
		this.mContext = mContext;
		this.retryTimes = 0;
	}

	/**
	 * 开始识别
	 */
	public void startRecord(String evaluateText, String path) {
		// Fields are set only when CommonUtil.checkEmpty accepts the text. The text is cleaned,
		// double spaces are halved once (four spaces become two), and it is trimmed.
		if (CommonUtil.checkEmpty(evaluateText, 2)) {
			this.audioPath = path;
			// With -1, setParams schedules no delayed stop, and the local recorder falls back to
			// its 58000 ms limit.
			this.timeOut = -1;
			this.evaluateText = CommonUtil.replaceOther(CommonUtil.replaceChinaWord(evaluateText)).replace("  ", " ")
					.trim();
			this.readWord = false;
			this.tryOnce = false;
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 开始录音
	 */
	public void startRecord(String evaluateText, String path, long timeOut) {
		if (CommonUtil.checkEmpty(evaluateText, 2)) {
			this.audioPath = path;
			this.timeOut = timeOut;
			this.readWord = false;
			this.evaluateText = CommonUtil.replaceOther(CommonUtil.replaceChinaWord(evaluateText)).replace("  ", " ")
					.trim();
			this.tryOnce = false;
			mHandler.sendEmptyMessage(2);
		}
	}

	public void startRecord(String evaluateText, String path, long timeOut, boolean readWord) {
		if (CommonUtil.checkEmpty(evaluateText, 2)) {
			this.audioPath = path;
			this.timeOut = timeOut;
			// Lowercased with the English locale before the optional [word] prefix is added, so
			// the prefix itself stays unchanged.
			this.evaluateText = CommonUtil.replaceOther(CommonUtil.replaceChinaWord(evaluateText)).replace("  ", " ")
					.toLowerCase(Locale.ENGLISH).trim();
			this.readWord = readWord;
			if (readWord) {
				this.evaluateText = "[word]" + this.evaluateText;
			}
			this.tryOnce = false;
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 设置参数
	 */
	private void setParams(long timeout) {
		// 删除掉以前的文件,以免覆盖
		File file = new File(audioPath);
		if (file.exists()) {
			file.delete();
		}

		if (mSpeechEvaluator == null) {
			showToast("\u521d\u59cb\u5316\u5f55\u97f3\u5931\u8d25,\u8bf7\u68c0\u67e5\u5f55\u97f3\u6743\u9650\u662f\u5426\u5f00\u542f\uff01");
			return;
		}

		// 设置评测语言
		mSpeechEvaluator.setParameter("language", "en_us");
		// 设置需要评测的类型
		if (readWord)
			mSpeechEvaluator.setParameter("category", "read_word");
		else
			mSpeechEvaluator.setParameter("category", "read_sentence");

		// 设置测试文本编码格式
		mSpeechEvaluator.setParameter("text_encoding", "utf-8");
		// 设置静默时间
		mSpeechEvaluator.setParameter("vad_bos", "5000");
		mSpeechEvaluator.setParameter("vad_eos", "1500");

		// 测评时间
		mSpeechEvaluator.setParameter("speech_timeout", String.valueOf(timeout));

		// 设置返回结果详细程度
		mSpeechEvaluator.setParameter("result_level", "complete");
		// 设置音频格式
		mSpeechEvaluator.setParameter("audio_format", "wav");
		// 设置音频保存路径，SD卡需要文件读写权限
		mSpeechEvaluator.setParameter("ise_audio_path", audioPath);

		// 延时
		mHandler.removeMessages(3);
		// Any stop timer from an earlier session is removed first. For example, a 10000 ms timeout
		// posts message 3 after 10100 ms, and timeouts of 100 or less post none.
		if (timeout > 100)
			mHandler.sendEmptyMessageDelayed(3, timeout + 100);
	}

	/**
	 * 启动自带录音
	 */
	public void initMyRecorder(boolean useSelfRecord) {
		beginTag = true;
		firstLowTime = 0;
		stopAndReset(RECORD_END, true);
		RECODE_STATE = RECORD_ING;
		isRecord = true;
		if (myRecorder == null) {
			myRecorder = new MyRecorder();
		}
		myRecorder.recordAudio(audioPath);
		selfRecord = true;
		mHandler.removeMessages(3);
		// The local timer is clamped: 30000 stops after 30100 ms, while -1, 2000 or 60000 all stop
		// after 58000 ms.
		if (timeOut > 2000 && timeOut < 58000) {
			mHandler.sendEmptyMessageDelayed(3, timeOut + 100);// 时间处理
		} else {
			mHandler.sendEmptyMessageDelayed(3, 58000);// 时间处理
		}
		// The first volume poll waits 500 ms, then repeats every 100 ms from message 61.
		mHandler.sendEmptyMessageDelayed(61, 500);// 音量
	}

	/**
	 * 自动录音
	 */
	public void autoTranRecord(boolean useSelfRecord) {
		showToast("\u51c6\u5907\u5f00\u59cb\u5f55\u97f3");
		if (useSelfRecord)// 必须先设置
		{
			// Because message 2 reads this static flag, later starts also go straight to the local
			// recorder.
			ConvertJNI.selfRecord = true;
		}
		stopAndReset(RECORD_END, true);
		initMyRecorder(true);
	}

	public boolean canRetry() {
		// True for retryTimes 0 through 3.
		return retryTimes <= maxTry;
	}

	public void showError(int errCode) {
		if (listener != null) {
			listener.onCancel(errCode);
		}
	}

	/**
	 * 检查评测状态
	 */
	public void checkEvaluating(int tag) {
		// 如果正在评测，则停止评测并清空结果
		try {
			// Any tag stops an active evaluation and clears the score. Tag 2 also cancels the
			// evaluator, and tag 1 fetches a new one when none exists.
			if (mSpeechEvaluator != null) {
				if (mSpeechEvaluator.isEvaluating()) {
					mSpeechEvaluator.stopEvaluating();

					scoreList = null;
					score = 0;
					endTime = System.currentTimeMillis();
				}

				if (tag == 2) {
					mSpeechEvaluator.cancel();
				}
			} else {
				if (tag == 1) {
					mSpeechEvaluator = ConvertJNI.getSpeech();
				}
			}
		} catch (Throwable t) {
			Timber.sendCrashManually(t);
		}
	}

	/**
	 * 停止并重置录音, flag 为 true 时删除录音文件
	 */
	public void stopAndReset(int tag, boolean flag) {
		// The tag is passed to checkEvaluating, so 2 cancels the evaluator and 0 only stops it.
		checkEvaluating(tag);

		if (myRecorder != null) {
			mHandler.removeMessages(61);
			myRecorder.stopRecord();
		}

		RECODE_STATE = RECORD_END;
		isRecord = false;

		// Only a local-recorder session stopped by silence (tag 0, no deletion) posts message 3,
		// so the listener still receives the kept file through onFinish.
		if (selfRecord && !flag && tag == 0) {
			mHandler.sendEmptyMessage(3);
		}

		// Deletes the file at audioPath and, when set, the one at audioPathMp3; the file-existence
		// checks are skipped when audioPath is empty.
		if (flag) {
			if (CommonUtil.checkEmpty(audioPath)) {
				File pcmFile = new File(audioPath);
				if (pcmFile.exists()) {
					pcmFile.delete();

				}

				if (CommonUtil.checkEmpty(audioPathMp3)) {
					File pcmFileMp3 = new File(audioPathMp3);
					if (pcmFileMp3.exists()) {
						pcmFileMp3.delete();
					}
				}
			}

		}
	}

	/**
	 * 显示提示并停止录音
	 */
	public void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		// Every toast here also ends the session and deletes its audio.
		stopAndReset(2, true);
	}

	public long getTime() {
		// In milliseconds; before any session has started, startTime is 0, so this returns the
		// full epoch time.
		return System.currentTimeMillis() - startTime;
	}

	public void showToastT() {
		try {
			CommonUtil.showDeskTip(mContext, "\u5f55\u97f3\u6743\u9650\u88ab\u7981\u6b62", "\u5f55\u97f3");
		} catch (Throwable t) {
		}

		stopAndReset(2, true);
	}

	public String getRecordPath() {
		// Returns the literal "he" when no path has been set.
		return CommonUtil.checkEmpty(audioPath) ? audioPath : "he";
	}

	public boolean getIsRecord() {
		// isRecord is volatile, so other threads can read it.
		return isRecord;
	}

	public void setOnRecordListener(onRecordListener listener) {
		this.listener = listener;
	}
}
