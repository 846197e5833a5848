/*
 * Plays word pronunciations and recorded audio through one shared MediaPlayer, trying three
 * sources in turn: a bundled voice file found by checkLocalVoice, a cached download named from its
 * URL, and otherwise a fresh HttpUtils download or, when offline or the download fails, the
 * platform TextToSpeech engine. Download callbacks post messages to mHandler, which starts local
 * playback or TTS, and mHandler also drives repeat playback by counting down playTimes. The flags
 * iStrop, playing, threeStep, stepIndex and nowWord are shared by the entry points, the
 * MediaPlayer listeners and the handler. The word-level entry points call stopPlay first, so a new
 * request resets that state before callbacks from the old one can act. Results reach the caller
 * through OnPlayListener.
 */
package com.ixtenia.ecdict.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.R;
import com.ixtenia.framework.download.DownloadTask;
import com.ixtenia.framework.download.HttpUtils;
import com.ixtenia.framework.download.SimpleDListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SoundPlayer {
    /**
     * Lazily created shared instance; releasePlayer clears it, so the next getSoundPlayer call
     * builds a new one.
     */
    private static SoundPlayer soundManager = null;
    private MediaPlayer mePlayer;
    private OnPlayListener mListener;
    private TextToSpeech nativeTts;
    /**
     * Parameter map passed to TextToSpeech.speak; playTTS speaks only when both this and nativeTts
     * are set, which initTttsSpeechs arranges.
     */
    private HashMap<String, String> myHashAlarm;
    private DownloadTask downloadTask;
    /**
     * Remaining repeat count for a single file. Completion listeners post message 1 while it is at
     * least 1, and the handler decrements it before deciding to replay, so a file plays max(times,
     * 1) times in all.
     */
    private volatile int playTimes = 0;
    /**
     * Set by stopMedia, stopPlay and releaseMedia, and cleared when new playback or a download
     * starts. While true, completion callbacks report onOk without repeating or advancing, and
     * download callbacks post nothing.
     */
    private boolean iStrop = false;
    /**
     * URL of the current download; cleared by stopDownload and when a download finishes.
     */
    private String downInfo = "";
    /**
     * Accent used by playTTS: 1 selects Locale.UK and any other value Locale.US. Only playAudioHJ
     * and the repeat-count overload of playAudioYD set it.
     */
    private int type = 0;
    /**
     * Text that play3Steps spells when a downloaded file finishes while threeStep is set.
     */
    private String nowWord = "";
    /**
     * When set, downloadAndPlay and message 153 hand finished audio to play3Steps instead of
     * playing it once.
     */
    private boolean threeStep = false;
    /**
     * Index of the clip now playing in the play3Steps list; the list completion listener advances
     * it.
     */
    private int stepIndex = 0;
    private boolean playing = false;

    /**
     * Creates the instance on first use; later calls return the same one until releasePlayer
     * clears it.
     */
    public static SoundPlayer getSoundPlayer() {
        if (soundManager == null) {
            soundManager = new SoundPlayer();
        }
        return soundManager;
    }

    /**
     * Returns the current instance without creating one, so it gives null before getSoundPlayer or
     * after releasePlayer.
     */
    public static SoundPlayer getSoundPlayer2() {
        return soundManager;
    }

    /**
     * True from the moment a source has been prepared or started until a stop or release method
     * clears it.
     */
    public boolean isPlaying() {
        return playing;
    }

    public SoundPlayer() {
        mePlayer = null;
        nativeTts = null;
        myHashAlarm = null;
        playTimes = 0;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    /**
     * Frees the MediaPlayer and drops the shared instance; the TTS engine and pending handler
     * messages are left as they are.
     */
    public void releasePlayer() {
        try {
            playing = false;
            if (mePlayer != null) {
                mePlayer.stop();
                mePlayer.reset();
                mePlayer.release();
                mePlayer = null;
            }
            if (soundManager != null) {
                soundManager = null;
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Halts and resets the player but keeps it for reuse. Setting iStrop makes any completion
     * callback end the session instead of repeating; pending handler messages are not removed.
     */
    public void stopMedia() {
        try {
            playing = false;
            iStrop = true;
            if (mePlayer != null) {
                mePlayer.stop();
                mePlayer.reset();
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Full stop used before each new word. It also clears the three-step state, removes pending
     * repeat messages (what 1) and stops TTS. Any exception is swallowed.
     */
    public void stopPlay() {
    	try {
        	playing = false;
        	iStrop = true;
            nowWord = "";
            threeStep = false;
            stepIndex = 0;
            mHandler.removeMessages(1);
            if (mePlayer != null) {
    			mePlayer.stop();
    			mePlayer.reset();
            }
			
            if (nativeTts != null) {
            	nativeTts.stop();
            }
        } catch (Throwable e) {
        }
    }
    
	/**
	 * Tears down both the TTS engine and the player. Afterwards playTTS reports onOk and shows the
	 * error toast until initTttsSpeechs runs again.
	 */
	public void releaseMedia() {
    	try {
    		playing = false;
        	iStrop = true;
        	playTimes = 0;
            if (nativeTts != null) {
            	nativeTts.stop();
            	nativeTts.shutdown();
            	nativeTts = null;
            }
            if (mHandler != null)
            	mHandler.removeMessages(1);
            if (mePlayer != null) {
            	mePlayer.stop();
    			mePlayer.reset();
    			mePlayer.release();
    			mePlayer = null;
    		}
            
		} catch (RuntimeException r) {
			// If stop or shutdown threw partway, still try to release the player and drop the
			// reference, so that operateMedia builds a fresh one next time.
			try {
				if (mePlayer != null) {
					mePlayer.reset();
					mePlayer.release();
				}
				mePlayer = null;
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
			try {
				if (mePlayer != null) {
					mePlayer.reset();
					mePlayer.release();
				}
				mePlayer = null;
			} catch (Throwable e2) {
			}
		}
    }

    /**
     * Readies the shared player for a new source. stopMedia runs first, then iStrop is cleared so
     * the new playback's callbacks are honoured. The player is created lazily. At most one toast
     * is shown: the volume toast when checkVolume is true, otherwise the loading toast when tishi
     * is set.
     */
    public void operateMedia(boolean tishi) {
        stopMedia();
        iStrop = false;
        try {
            if (CommonUtil.checkVolume(EnglishDictApp.getInstance())) {
                ToastControl.showShort(EnglishDictApp.getInstance(), R.string.toast_sound_viber);
            } else if (tishi) {
                ToastControl.showShort(EnglishDictApp.getInstance(), R.string.sound_net_load);
            }

            if (mePlayer == null) {
                mePlayer = new MediaPlayer();
            }
            
            // This listener is the only place where playAudioLocal playback gets started; callers
            // prepare the source and rely on it.
            mePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                	try {
                        playing = true;
                        mePlayer.start();
                	} catch (Throwable e) {
					}
                }
            });
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    /**
     * Plays a recording once, or repeatedly when playTimes is at least 1. Nothing happens unless
     * CommonUtil.checkEmpty accepts the path. On an exception only abandonAudioFocus runs, so the
     * listener gets no callback.
     */
    public void playAudioRecord(String recordPath) {
        try {
            if (CommonUtil.checkEmpty(recordPath)) {
                operateMedia(false);
                mePlayer.reset();
                mePlayer.setDataSource(recordPath);
                // Replaces the listener that operateMedia installed so that playback starts and
                // then seeks to 100 ms.
                mePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            playing = true;
                            mePlayer.start();
                            mePlayer.seekTo(100);
                        } catch (Throwable e) {
                        }
                    }
                });

                mePlayer.prepare();

                // The completion listener is attached after prepare(). Repeats are scheduled 333
                // ms apart through message 1.
                mePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (!iStrop) {
                            if (playTimes >= 1) {
                                mHandler.sendEmptyMessageDelayed(1, 333);
                            } else {
                                abandonAudioFocus();
                                if (mListener != null)
                                    mListener.onOk("");
                            }
                        } else {
                            abandonAudioFocus();
                            if (mListener != null)
                                mListener.onOk("");
                        }
                    }
                });
                playing = true;
            }
        } catch (Throwable e) {
            abandonAudioFocus();
        }
    }

    /**
     * Plays one file. On completion it either schedules a replay through message 1 after 360 ms
     * while playTimes is at least 1, or reports onOk with this path.
     */
    public void playAudioLocal(final String path) {
        try {
            if (CommonUtil.checkEmpty(path)) {
                operateMedia(false);
                mePlayer.stop();
                mePlayer.reset();
                mePlayer.setDataSource(path);
                mePlayer.prepare();
                mePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        if (!iStrop) {
                            if (playTimes >= 1) {
                                mHandler.sendEmptyMessageDelayed(1, 360);
                            } else {
                                abandonAudioFocus();
                                if (mListener != null)
                                    mListener.onOk(path);
                            }
                        } else {
                            abandonAudioFocus();
                            if (mListener != null)
                                mListener.onOk(path);
                        }
                    }
                });
                // Returning false from onError lets MediaPlayer go on to call the completion
                // listener as well.
                mePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer player, int arg1, int arg2) {
                        try {
                            if (mListener != null)
                                mListener.onError();
                            abandonAudioFocus();
                        } catch (Throwable e) {
                        }
                        return false;
                    }
                });

                playing = true;
            } else {
                // A path that checkEmpty rejects is reported as an error straight away.
                if (mListener != null)
                    mListener.onError();
                abandonAudioFocus();
            }
        } catch (Throwable e) {
            // Any failure during setup is reported through onError; e2 is rethrown only when the
            // listener or abandonAudioFocus itself throws.
            try {
                if (mListener != null)
                    mListener.onError();
                abandonAudioFocus();
            } catch (Throwable e2) {
                throw e2;
            }
        }
    }

    /**
     * Plays list[pos]. Each completion increments the shared stepIndex and recurses until the last
     * entry, then reports onOk(""). For a list of six clips, stepIndex runs 0 to 5, and at 5 (size
     * - 1) the sequence ends. When isfrist is false the player must already exist; the
     * OnPreparedListener installed on the first item stays on it and starts every later item.
     */
    public void playAudioLocal(final List<String> list, int pos, boolean isfrist) {
        try {
            if (isfrist) {
                operateMedia(false);
            }
            mePlayer.reset();
            mePlayer.setDataSource(list.get(pos));

            mePlayer.prepare();
            mePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (!iStrop) {
                        if (stepIndex < list.size() - 1) {
                            stepIndex++;
                            playAudioLocal(list, stepIndex, false);
                        } else {
                            abandonAudioFocus();
                            if (mListener != null)
                                mListener.onOk("");
                        }
                    } else {
                        abandonAudioFocus();
                        if (mListener != null)
                            mListener.onOk("");
                    }
                }
            });
            mePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer player, int arg1, int arg2) {
                    try {
                        if (mListener != null)
                            mListener.onError();
                        abandonAudioFocus();
                    } catch (Throwable e) {
                    }
                    return false;
                }
            });

            playing = true;
        } catch (Throwable e) {
            try {
                if (mListener != null)
                    mListener.onError();
                abandonAudioFocus();
            } catch (Throwable e2) {
                throw e2;
            }
        }
    }


    /**
     * Tries the bundled voice under type 0, which checkLocalVoice maps to the US directories, then
     * downloads the given URL. A word that checkEmpty rejects still goes to downloadAndPlay.
     */
    public void playAudioUrl(String url, String word) {
        try {
            stopPlay();
            if (CommonUtil.checkEmpty(word)) {
                String localfile = checkLocalVoice(word, 0);
                if (CommonUtil.checkEmpty(localfile)) {
                    playAudioLocal(localfile);
                } else {
                    downloadAndPlay(url, word, "", true);
                }
            } else {
                downloadAndPlay(url, word, "", true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores _type for playTTS so that an offline fallback speaks with the same accent. Type 1
     * selects the UK local directory and the UK remote path.
     */
    public void playAudioHJ(String word, int _type) {
        try {
            type = _type;
            stopPlay();
            if (!CommonUtil.checkEmpty(word))
                return;
            String localfile = checkLocalVoice(word, _type);
            if (CommonUtil.checkEmpty(localfile))
                playAudioLocal(localfile);
            else {
                String url = "";
                if (_type == 1)
                    url = "https://tts.yeshj.com/uk/s/" + URLEncoder.encode(word, "UTF-8");
                else
                    url = "https://tts.yeshj.com/s/" + URLEncoder.encode(word, "UTF-8");
                downloadAndPlay(url, word, "", true);
            }

        } catch (Exception e) {

        }
    }

    /**
     * nowWord keeps the trimmed word for the three-step spelling of a downloaded file, and
     * threeStep records frist for downloadAndPlay and message 153.
     */
    public void playAudioYD(String word, int _type, boolean toast, boolean frist) {
        stopPlay();
        nowWord = word.trim();
        threeStep = frist;

        try {
            if (!CommonUtil.checkEmpty(word))
                return;
            String localfile = checkLocalVoice(word, _type);
            if (CommonUtil.checkEmpty(localfile)) {
                play3Steps(localfile, word);
            } else {
                String url = "https://dict.youdao.com/dictvoice?audio=" + URLEncoder.encode(word, "UTF-8") + "&type=" + _type;
                downloadAndPlay(url, word, "", toast);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The accent comes from the stored "media_type" preference plus one, so a stored 0 gives type
     * 1 (UK local directory) and a stored 1 gives type 2. The same number goes into the URL's type
     * parameter. The type field is not changed, so playTTS keeps the last stored accent.
     */
    public void playAudioYD(String word, final boolean tishi) {
        stopPlay();
        int _type = PrefTool.getIntegerData("media_type", 0) + 1;
        try {
            if (!CommonUtil.checkEmpty(word))
                return;
            String localfile = checkLocalVoice(word, _type);
            if (CommonUtil.checkEmpty(localfile))
                playAudioLocal(localfile);
            else {
                String url = "https://dict.youdao.com/dictvoice?audio=" + URLEncoder.encode(word, "UTF-8") + "&type=" + _type;
                downloadAndPlay(url, word, "", tishi);
            }

        } catch (Exception e) {

        }
    }

    public void playAudioYD(String word, int _type, final boolean toast) {
        stopPlay();
        try {
            if (!CommonUtil.checkEmpty(word))
                return;
            String localfile = checkLocalVoice(word, _type);
            if (CommonUtil.checkEmpty(localfile))
                playAudioLocal(localfile);
            else {
                String url = "https://dict.youdao.com/dictvoice?audio=" + URLEncoder.encode(word, "UTF-8") + "&type=" + _type;
                downloadAndPlay(url, word, "", toast);
            }

        } catch (Exception e) {

        }
    }

    /**
     * stopPlay does not touch playTimes, so the count set here survives. Example: times 3 plays
     * the file, posts message 1, and the handler lowers the count to 2 and replays; the count then
     * drops to 1 for the third play, and to 0, which ends with onOk. Three plays in all.
     */
    public void playAudioYD(String word, int _type, final boolean toast, int times) {
        type = _type;
        stopPlay();
        iStrop = false;
        playTimes = times;
        try {
            if (!CommonUtil.checkEmpty(word))
                return;

            // The local lookup uses the trimmed word, while the URL is built from the untrimmed
            // word.
            String localfile = checkLocalVoice(word.trim(), _type);

            if (CommonUtil.checkEmpty(localfile))
                playAudioLocal(localfile);
            else {
                String url = "https://dict.youdao.com/dictvoice?audio=" + URLEncoder.encode(word, "UTF-8").trim() + "&type=" + _type;
                downloadAndPlay(url, word, "", toast);
            }

        } catch (Throwable e) {
        }
    }

    /**
     * A stored preference of 1 gives lan "en"; any other value gives "uk". Text containing Chinese
     * characters switches to "zh". No bundled file is tried, only the download cache inside
     * downloadAndPlay.
     */
    public void playAudioJS(String word) {
        stopPlay();
        try {

            int _type = 0;
                _type = PrefTool.getIntegerData("media_type", 0);
                _type = _type == 1 ? 1 : 2;

            String lan = "uk";
            if (_type == 1) {
                lan = "en";
            }
            if (CommonUtil.isContainsChinese(word))
                lan = "zh";
            String url = "https://fanyi.baidu.com/gettts?lan=" + lan + "&text=" + URLEncoder.encode(word, "UTF-8") + "&spd=3&source=wise";

            downloadAndPlay(url, word, "", true);

        } catch (Exception e) {

        }
    }

    /**
     * Works like playAudioYD(word, tishi) except that the download is started without the loading
     * toast.
     */
    public void playAudioWord(final String word, String vicon, String interpret, String symbol) {

        stopPlay();
        int _type = PrefTool.getIntegerData("media_type", 0) + 1;
        try {
            if (!CommonUtil.checkEmpty(word))
                return;
            String localfile = checkLocalVoice(word, _type);
            if (CommonUtil.checkEmpty(localfile))
                playAudioLocal(localfile);
            else {
                String url = "https://dict.youdao.com/dictvoice?audio=" + URLEncoder.encode(word, "UTF-8") + "&type=" + _type;
                downloadAndPlay(url, word, "", false);
            }

        } catch (Exception e) {

        }
    }


    // Plays the word, then each of its letters, then the word again.
    public void play3Steps(String word, String word2) {
        try {
            final List<String> list = new ArrayList<String>();

            // The first argument is an audio file path and the second is the text to spell.
            // Spaces, hyphens, underscores and apostrophes are stripped and the text is
            // lowercased, so that each remaining character maps to one letter clip. Example:
            // "Don't" becomes "dont", giving six entries: file, d, o, n, t, file.
            word2 = word2.replace(" ", "").replace("-", "").replace("_", "").replace("\'", "").toLowerCase(Locale.US);

            char[] ar2 = word2.toCharArray();
            list.add(word);
            for (char ch : ar2) {
                // The .eng clip is preferred. Otherwise the .mp3 path is added without checking
                // that it exists; a missing clip fails in prepare and is reported through onError.
                if (new File(AppConfig.DB_TOPATH + "aud/s_" + ch + ".eng").exists()) {
                    list.add(AppConfig.DB_TOPATH + "aud/s_" + ch + ".eng");
                } else {
                    list.add(AppConfig.DB_TOPATH + "aud/s_" + ch + ".mp3");
                }
            }
            list.add(word);
            // stepIndex must restart at 0 because the list completion listener uses it as the
            // position.
            stepIndex = 0;
            playAudioLocal(list, 0, true);

        } catch (Throwable e) {
        }
    }

    public void playTTS(String str) {
        try {

            if (myHashAlarm != null && nativeTts != null) {
                int result = 0;
                if (type == 1)
                    result = nativeTts.setLanguage(Locale.UK);
                else
                    result = nativeTts.setLanguage(Locale.US);

                // With missing or unsupported language data nothing is spoken and no listener
                // callback fires.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                } else {
                    // QUEUE_ADD appends to whatever is queued. onOk is reported as soon as the
                    // text is queued, not when speech ends.
                    nativeTts
                            .speak(str, TextToSpeech.QUEUE_ADD, myHashAlarm);
                    if (mListener != null)
                        mListener.onOk("");
                }
            } else {
                // Without an initialised engine the caller still gets onOk, followed by the error
                // toast.
                if (mListener != null)
                    mListener.onOk("");
                ToastControl.showShort(EnglishDictApp.getInstance(),
                        R.string.translate_sound_error);
            }
        } catch (Throwable e) {
            if (mListener != null)
                mListener.onError();
            ToastControl.showShort(EnglishDictApp.getInstance(),
                    R.string.translate_sound_error);
        }
    }

    /**
     * Clears iStrop but does not call stopPlay. The '+' that URLEncoder produces for a space is
     * replaced with %20 for the path, so "ice cream" becomes "ice%20cream.wav".
     */
    public void playAudioVoa(String word) {
        iStrop = false;
        try {
            String url = "http://stream.51voa.com/words/" + URLEncoder.encode(word, "UTF-8").replace("+", "%20") + ".wav";
            downloadAndPlay(url, word, "", true);

        } catch (Exception e) {
        }
    }

    // Looks for a bundled voice file for the word or its stem ("-s", "-ing"), returns "" if none.
    public String checkLocalVoice(String word, int _type) {
        String dest = "";
        try {
            // Phrases, hyphenated words and words longer than 20 characters have no bundled file
            // and return "" at once.
            if (word.trim().contains(" ") || word.contains("-") || word.length() > 20)
                return dest;
            // The lowercased first letter picks the subfolder. An empty word throws in substring,
            // which is caught, and "" is returned.
            String fc = word.trim().substring(0, 1).toLowerCase(Locale.US);
            String[] wordlist = null;
            // Candidate names are built from the untrimmed, case-sensitive ending. "cats" tries
            // cats and cat; "running" tries running, runn and runne. A word ending in "ings" takes
            // the "s" branch only.
            if (word.endsWith("s") && word.length() >= 2) {
                wordlist = new String[2];
                wordlist[0] = word;
                wordlist[1] = word.substring(0, word.length() - 1);
            } else if (word.endsWith("ing") && word.length() >= 4) {
                wordlist = new String[3];
                wordlist[0] = word;
                wordlist[1] = word.substring(0, word.length() - 3);
                wordlist[2] = word.substring(0, word.length() - 3) + "e";

            } else {
                wordlist = new String[1];
                wordlist[0] = word;
            }
            // The first pass looks in the voice_uk/ or voice/ subfolder; type 1 selects the UK
            // root and any other value the US root. Each miss resets dest, so a pass that finds
            // nothing leaves it "".
            for (String w : wordlist) {
                if (_type == 1) {
                    dest = AppConfig.RESOURCE_DIR_VOICE + "voice_uk/" + fc + "/" + w.toLowerCase(Locale.US) + ".voc";
                } else {
                    dest = AppConfig.RESOURCE_DIR_VOICE_US + "voice/" + fc + "/" + w.toLowerCase(Locale.US) + ".voc";
                }
                File file = null;
                try {
                    file = new File(dest);
                    if (file != null && file.exists()) {
                        break;
                    } else {
                        dest = "";
                    }
                } catch (Throwable e) {
                }
            }

            // A hit in the subfolder pass is returned; otherwise the same candidates are tried
            // directly under the root.
            if (CommonUtil.checkEmpty(dest))
                return dest;

            for (String w : wordlist) {

                if (_type == 1) {
                    dest = AppConfig.RESOURCE_DIR_VOICE + fc + "/" + w.toLowerCase(Locale.US) + ".voc";
                } else {
                    dest = AppConfig.RESOURCE_DIR_VOICE_US + fc + "/" + w.toLowerCase(Locale.US) + ".voc";
                }
                File file = null;
                try {
                    file = new File(dest);
                    if (file != null && file.exists()) {
                        break;
                    } else {
                        dest = "";
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }
        return dest;
    }

    /**
     * Builds the TTS parameter map on every call but creates the engine only once. Initialisation
     * is asynchronous: onInit drops the engine on failure, so playTTS then falls back to the error
     * toast. Speech rate and pitch are set right after construction, possibly before onInit has
     * run. Any speech in progress is stopped.
     */
    public void initTttsSpeechs(final Context context, String language) {
        try {
            myHashAlarm = new HashMap<String, String>();
            myHashAlarm.put("streamType", String.valueOf(3));
            if (nativeTts == null) {
                nativeTts = new TextToSpeech(context,
                        new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                try {
                                    if (status != TextToSpeech.SUCCESS) {
                                        if (nativeTts != null)
                                            nativeTts = null;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                nativeTts.setSpeechRate(1.0f);
                nativeTts.setPitch(1.0f);
            }

            if (nativeTts != null) {
                if (nativeTts.isSpeaking()) {
                    nativeTts.stop();
                }
            }
        } catch (Exception e) {
            try {
                if (nativeTts != null)
                    nativeTts = null;
            } catch (Exception e2) {
            }
        }
    }

    public void downloadAndPlay(String url, final String word, String type, final boolean isnotify) {
        try {
            iStrop = false;

            // The cache name depends only on the URL, so repeated requests for the same URL reuse
            // the stored file.
            final String pathNew = AppConfig.RESOURCE_DIR_Native + getCacheKey(url);
            // Files shorter than 500 bytes are treated as absent and downloaded again.
            if (checkFileAvab(pathNew)) {
                if (threeStep) {
                    play3Steps(pathNew, word);
                } else {
                    playAudioLocal(pathNew);
                }
                return;
            }
            // Offline requests go straight to TTS of the word.
            if (!NetUtil.hasNetwork(EnglishDictApp.getInstance())) {
                playTTS(word);
            } else {

                // Cancels any earlier download first, so only the newest task's callbacks lead to
                // playback.
                stopDownload();
                if (CommonUtil.checkEmpty(url) && CommonUtil.checkEmpty(downInfo)) {
                    if (url.equals(downInfo))
                        return;
                }
                downInfo = url;
                HttpUtils httpUtils = new HttpUtils();
                // The callbacks post messages to mHandler instead of touching the player, so
                // playback starts on the thread whose looper mHandler was built on.
                downloadTask = httpUtils.startDownload("", url, pathNew, "", 0, type, false,
                        new SimpleDListener() {
                            @Override
                            public void onPrepare() {
                                // isnotify only controls message 18, which shows a toast when the
                                // network is not Wi-Fi.
                                if (isnotify)
                                    mHandler.sendEmptyMessage(18);
                            }

                            @Override
                            public void onFinish(File file) {
                                stopDownload();
                                downInfo = "";
                                // A stop during the download discards the result; the file stays
                                // in the cache for the next request.
                                if (!iStrop) {
                                    final Message message = mHandler.obtainMessage();
                                    message.what = 153;
                                    message.obj = pathNew;
                                    message.sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Throwable error, int errorNo, String strMsg) {
                                if (Timber.showLog)
                                    Timber.e(error.getMessage() + "-" + errorNo + "-" + strMsg);
                                stopDownload();
                                // A failed download falls back to speaking the word through
                                // message 154.
                                if (!iStrop) {
                                    final Message message = mHandler.obtainMessage();
                                    message.what = 154;
                                    message.obj = word;
                                    message.sendToTarget();
                                }
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels the current task, if any, and forgets its URL.
     */
    public void stopDownload() {
        try {
            downInfo = "";
            if (downloadTask != null) {
                downloadTask.stopThread(true);
                downloadTask = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * this SoundPlayer. Message codes: 1 counts down repeats, 18 shows the fetching toast off
     * Wi-Fi, 153 plays a finished download, 154 falls back to TTS, and 201 plays temp.test under
     * DB_TOPATH.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (!iStrop) {
                            // The count is decremented before the test. With playTimes 1 it falls
                            // to 0 and the session ends, so a count of 1 means a single play.
                            playTimes--;
                            if (playTimes >= 1 && mePlayer != null) {
                                // The completion listener stays installed, so the replayed file
                                // comes back here through another message 1.
                                mePlayer.seekTo(0);
                                mePlayer.start();
                            } else {
                                abandonAudioFocus();
                                if (mListener != null)
                                    mListener.onOk("");
                            }
                        } else {
                            abandonAudioFocus();
                            if (mListener != null)
                                mListener.onOk("");
                        }
                    } catch (Throwable e) {
                        abandonAudioFocus();
                        e.printStackTrace();
                    }
                    break;
                case 18:

                    if (NetUtil.getNetworkState(EnglishDictApp.getInstance()) != ConnectivityManager.TYPE_WIFI) {
                        ToastControl.showShort(EnglishDictApp.getInstance(), "正在获取发音..");
                    }
                    break;

                case 153:

                    try {
                        // threeStep is read when the message is handled, so a stopPlay in between
                        // turns a three-step request into a plain one.
                        if (threeStep) {
                            play3Steps((String) msg.obj, nowWord);
                        } else {
                            playAudioLocal((String) msg.obj);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 201:
                    try {
                        playAudioLocal(AppConfig.DB_TOPATH + "temp.test");
                    } catch (Exception e) {
                    }
                    break;
                case 154:
                    try {
                        playTTS((String) msg.obj);
                    } catch (Exception e) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };


    // Cache file name derived from the download URL.
    private String getCacheKey(String uri) {
        if (uri == null)
            return "";
        return CommonUtil.getFiveStr(uri.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+"));

    }

    /**
     * True only for an existing file of at least 500 bytes; any exception gives false.
     */
    public boolean checkFileAvab(String path) {
        boolean ret = false;
        try {
            File file = new File(path);
            if (file != null && file.exists()) {
                if (file.length() >= 500)
                    ret = true;
            }
        } catch (Throwable e) {
        }
        return ret;
    }


    public void abandonAudioFocus() {
    }


    /**
     * onOk receives the file path only when playAudioLocal(String) finishes without a repeat;
     * every other completion passes an empty string. onError reports setup or playback failures.
     */
    public interface OnPlayListener {

        public void onOk(String path);

        public void onError();
    }
}
