/*
 * Lazily creates one shared speech recognizer and one shared speech evaluator, and caches them in
 * static fields. Both getters first run initMsc, which creates the SDK utility only while
 * AppConfig.hasInit is false. destory releases both engines and the utility and clears the flag,
 * so the next getter call sets everything up again. uniteAMRFile is separate from this: it joins
 * several audio files into one file and drops a fixed number of leading bytes from each.
 */
package com.simple.widget.media;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class ConvertJNI {
    static {
        try {
            // A load failure is swallowed here, so the class still initializes even if the library
            // is not found.
            Runtime.getRuntime().loadLibrary("Convert");
        } catch (Throwable e) {
        }
    }

    public static SpeechRecognizer mSpeechRec;
    public static SpeechEvaluator mSpeechEvaluator;
    /**
     * Holds the init result code from whichever engine's listener reported last; -1 means no
     * result has arrived since start or since the last destory.
     */
    public static int spCode = -1;
    public static boolean selfRecord = false;

    /**
     * The recognizer is created on the first call and reused until destory sets it back to null.
     * initMsc runs first so the SDK utility exists before the engine is created.
     */
    public static SpeechRecognizer getSpeechRec() {
        if (mSpeechRec == null) {
            initMsc();
            mSpeechRec = SpeechRecognizer.createRecognizer(EnglishDictApp.getInstance(), new InitListener() {
                @Override
                public void onInit(int i) {
                    // The result arrives through this callback, possibly after the getter has
                    // returned; any nonzero code is reported through Timber as a throwable.
                    spCode = i;
                    Timber.d("onInitr--" + i);
                    if (i != 0) {
                        Timber.sendCrashManuallyTest(new Throwable(i + "--msqCode"));
                    }
                }
            });
        }
        return mSpeechRec;
    }

    /**
     * Works the same way as getSpeechRec, but for the evaluator; both write their init result into
     * the same spCode.
     */
    public static SpeechEvaluator getSpeech() {
        if (mSpeechEvaluator == null) {
            initMsc();
            mSpeechEvaluator = SpeechEvaluator.createEvaluator(EnglishDictApp.getInstance(), new InitListener() {
                @Override
                public void onInit(int i) {
                    spCode = i;
                    Timber.d("onIniti--" + i);
                    if (i != 0) {
                        Timber.sendCrashManuallyTest(new Throwable(i + "--msqCode"));
                    }
                }
            });
        }
        return mSpeechEvaluator;
    }


    //初始化
    public static void initMsc() {
        try {
            if (AppConfig.hasInit) {
                return;
            }
            selfRecord = false;
            SpeechUtility.createUtility(EnglishDictApp.getInstance(), "appid=YOUR_APP_ID");
            Setting.setShowLog(Timber.showLog);
            AppConfig.hasInit = true;
        } catch (Throwable e) {
        }
    }

    /**
     * The flag is cleared first so the next getter runs initMsc again. The first throwable ends
     * the method silently; for example, if the evaluator's destroy throws, the recognizer and
     * utility are not released.
     */
    public static void destory() {
        try {
            AppConfig.hasInit = false;
            if (mSpeechEvaluator != null) {
                mSpeechEvaluator.destroy();
                mSpeechEvaluator = null;
            }
            if (mSpeechRec != null) {
                mSpeechRec.destroy();
                mSpeechRec = null;
            }
            spCode = -1;
            SpeechUtility.getUtility().destroy();
        } catch (Throwable e) {
        }
    }

    /**
     * Writes the files in list order into outPath and overwrites it. The first file is read from
     * byte 60 and every later file from byte 200. For example, three 1000-byte inputs give 940 +
     * 800 + 800 = 2540 bytes, and an empty list leaves an empty output file.
     */
    public static void uniteAMRFile(List<File> paths, String outPath) {
        RandomAccessFile randomAccessFile = null;
        FileOutputStream outputStream = null;
        try {
            File output = new File(outPath);
            outputStream = new FileOutputStream(output);//输出流
            for (int i = 0; i < paths.size(); i++) {
                File voices = paths.get(i);
                randomAccessFile = new RandomAccessFile(voices, "r");
                if (i >= 1) {
                    randomAccessFile.seek(200);
                } else {
                    randomAccessFile.seek(60);
                }
                byte[] bytes = new byte[4096];
                int length = 0;
                while ((length = randomAccessFile.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, length);
                }
                // Each input is closed before the next one opens. The finally block only closes
                // the last file opened, which covers an exception that stops the loop part way.
                randomAccessFile.close();
            }
            outputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable e) {
            }
        }
    }

}
