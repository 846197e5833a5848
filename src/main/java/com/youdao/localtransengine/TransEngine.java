/*
 * Wraps a native translation library that is loaded once per class. It checks that data under a
 * settable path can initialise both directions, and fetches and unpacks an archive when it cannot.
 * Two static flags gate translation: canLocTran drops to false if the library fails to load, and
 * canLocFile records usable data. Only checkDown sets canLocFile, so it must run before startTran
 * returns anything non-empty.
 */
package com.youdao.localtransengine;

import android.text.TextUtils;

import com.quaviza.utils.Un7z;
import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.SurfaceTools;
import com.ixtenia.framework.download.HttpUtils;
import com.ixtenia.framework.download.SimpleDListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransEngine {
    /**
     * 是否可以使用离线翻译
     */
    private static boolean canLocTran = true;

    private static boolean canLocFile; // 判断资源文件是否可以使用

    static {
        try {
            // Catching Throwable covers a missing library (UnsatisfiedLinkError), so the class
            // still loads with native calls disabled.
            System.loadLibrary("Engine");
        } catch (Throwable e) {
            canLocTran = false;
        }
    }

    private native int init(byte[] type, byte[] path, int buf_len);

    private native int translatorPara(byte[] input, byte[] output);

    private native int destroy();

    private native int checkData(byte[] type, byte[] path);

    private static String[] fileList = new String[]{"e2c", "c2e"};

    private String path = AppConfig.DB_TOPATH + "fanyi/";

    public void checkDown() {
        if (checkPath()) {
            canLocFile = true;
            return;
        }
        final String downPath = AppConfig.DB_TOPATH + "enzh.7z";
        File file = new File(downPath);
        // An archive already on disk and over 3000 bytes is unpacked before any download is tried.
        if (file.exists() && file.length() > 3 * 1000) {
            try {
                canLocFile = Un7z.unZip(downPath, AppConfig.DB_TOPATH);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
        if (canLocFile) {
            return;
        }
        if (!SurfaceTools.hasNetwork(EnglishDictApp.getInstance())) {
            canLocFile = false;
            return;
        }
        // Stays false until the download callback reports a successful unpack. Until then
        // startTran returns an empty string.
        canLocFile = false;
        new HttpUtils().startDownload("http://downloads.example/Sound/words/library/fanyi.7z", downPath, true, new SimpleDListener() {
            @Override
            public void onFinish(File file) {
                try {
                    canLocFile = Un7z.unZip(downPath, AppConfig.DB_TOPATH);
                    if (!canLocFile) {
                        new File(downPath).delete();
                    }
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    private int initEngine(String filepath, String type) {
        if (!canLocTran)
            return -2;
        // Returns -2 when the library is unavailable. Callers treat any non-zero code as failure.
        return init(type.getBytes(), filepath.getBytes(), 1000);
    }

    private static TransEngine instance;

    public static TransEngine getInstance() {
        if (instance == null) {
            instance = new TransEngine();
        }
        return instance;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean checkPath() {
        try {
            if (!canLocTran)
                return false;
            if (TextUtils.isEmpty(path))
                return false;
            for (String item : fileList) {
                // Both e2c and c2e must initialise with code 0. The first failure ends the check.
                if (initEngine(path, item) != 0) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private Pattern pattern;

    public boolean isChinese(String text) {
        if (pattern == null)
            pattern = Pattern.compile("([\\u4e00-\\u9fa5]+)");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    public String startTran(String text) {
        try {
            if (!canLocTran)
                return "";

            if (!canLocFile)
                return "";

            // Output is capped at 1000 bytes. A count of -1 gives a fixed too-long message;
            // otherwise count bytes are decoded with the platform charset.
            byte[] output = new byte[1000];
            int count = translatorPara(text.getBytes(), output);
            if (count == -1) {
                return "翻译内容过长，请尝试分段翻译。";
            }
            return new String(output, 0, count);
        } catch (Throwable e) {
            return "";
        }
    }

    public boolean checkE2C() {
        try {
            return initEngine(path, "e2c") == 0;
        } catch (Throwable e) {
        }
        return false;
    }

    public boolean checkC2E() {
        try {
            return initEngine(path, "c2e") == 0;
        } catch (Throwable e) {
        }
        return false;
    }
}
