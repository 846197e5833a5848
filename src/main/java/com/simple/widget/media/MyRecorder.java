/*
 * Records microphone audio to a file with MediaRecorder and plays a file back with MediaPlayer. It
 * keeps start and stop timestamps so the caller can read the recording length. stopRecord releases
 * the recorder and sets it to null, so each recordAudio builds a new one. startPlay releases any
 * earlier player, prepares the new one synchronously and attaches completion and error handlers
 * that route through stopPlay(true). While a listener is set, startTimer polls the player every
 * 100 ms from a Timer thread and passes duration and position to it.
 */
package com.simple.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.ixtenia.ecdict.util.CommonUtil;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MyRecorder {
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * True from recorder setup until stopRecord; getAmplitude reads audio levels only while it is
     * set.
     */
    private boolean mIsRecording;
    private String mAudioPath;
    private boolean mIsPlaying = false;
    private Timer timer;//播放进度计时器
    private TimerTask timerTask;//时间显示
    /**
     * Wall-clock milliseconds; their difference is the value getTotalTime returns.
     */
    private long startTime = 0;
    private long endTime = 0;
    private OnPlayListener listener;

    public void setOnPlayListener(OnPlayListener l) {
        listener = l;
    }

    /**
     * Returns the recorder's peak amplitude since the previous call, or 0 when not recording or
     * when the recorder throws.
     */
    public double getAmplitude() {
        try {
            if (mRecorder != null && mIsRecording) {
                return mRecorder.getMaxAmplitude();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Replaces any existing file at mAudioPath with an empty one. File errors are ignored, so
     * recorder setup still goes ahead.
     */
    private void initRecorder() {
        try {
            File file = new File(mAudioPath);
            if (!file.getParentFile().isDirectory()) {
                file.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
        }
        try {
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            // reset puts a reused recorder back into its idle state before it is configured again.
            mRecorder.reset();
            // 设置录音保存的文件
            mRecorder.setOutputFile(mAudioPath);
            // 设置音频源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            if (CommonUtil.isSupport(android.os.Build.VERSION_CODES.GINGERBREAD_MR1)) {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            } else {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            }
            // 设置编码器
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Both values are set at setup, before prepare and start, so the recording time
            // includes the start-up delay.
            mIsRecording = true;
            startTime = new Date().getTime();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * Only meaningful after stopRecord. For example, a start at 1000 and a stop at 4500 give 3500
     * ms; before stopping, the result can be negative or left over from the previous recording.
     */
    public long getTotalTime() {
        return endTime - startTime;
    }

    /**
     * Failures are only printed; mIsRecording may already be true even though recording never
     * started.
     */
    public void recordAudio(String pathName) {
        try {
            mAudioPath = pathName;
            initRecorder();
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * endTime is taken first, so the length is still recorded if stopping fails.
     */
    public void stopRecord() {
        try {
            endTime = System.currentTimeMillis();
            if (mRecorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid audio was
                    // captured. Catching it here lets reset and release still run.
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                mIsRecording = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startPlay(Context context, String path) {
        // Passes false so the listener is not told about a stop when playback is simply being
        // replaced.
        if (mIsPlaying) {
            stopPlay(false);
        }
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mIsPlaying = true;
                    // Playback starts 110 ms into the file.
                    mPlayer.seekTo(110);
                    mPlayer.start();
                    if (listener != null) {
                        startTimer();
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsPlaying = false;
                    stopPlay(true);
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mIsPlaying = false;
                    stopPlay(true);
                    return false;
                }
            });
            if (listener != null) {
                // Tells the listener playback is starting, with zero duration and position, before
                // any timer update.
                listener.starPlay(0, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Leaves the state as not playing if any setup step throws.
            mIsPlaying = false;
        }
    }

    public void startPlay(Context context) {
        startPlay(context, mAudioPath);
    }

    /**
     * Releases the player completely, so the next startPlay creates a new one. The timer is
     * stopped even when there is no player.
     */
    public void stopPlay(boolean callback) {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
                mIsPlaying = false;
            }
            stopTimer();
            if (callback && listener != null) {
                listener.stopPlay();
            }
        } catch (Throwable e) {
        }
    }

    public void startTimer() {
        // Cancels any earlier timer first, so only one polling task runs at a time.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mPlayer != null && listener != null) {
                        // Runs on the Timer thread, not the thread that called startPlay.
                        // Exceptions from a player that is being released are swallowed.
                        listener.starPlay(mPlayer.getDuration(), mPlayer.getCurrentPosition());
                    }
                } catch (Throwable e) {
                }
            }
        };
        timer.schedule(timerTask, 0, 100);
    }

    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Unlike stopPlay, this does not stop the timer or notify the listener, and it leaves the
     * recorder as it is.
     */
    public void release() {
        try {
            mIsPlaying = false;
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Throwable e) {

        }
    }

    public interface OnPlayListener {
        void stopPlay();

        /**
         * Receives the duration and current position in milliseconds from the player, or 0 and 0
         * when playback starts.
         */
        void starPlay(int all, int seconds);
    }
}
