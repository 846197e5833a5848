package com.ixtenia.ecdict.util;

import android.content.Context;
import android.os.Build;


/**
 * App-wide settings and paths.
 */
public class AppConfig {

    /**
     * Data directory (dictionary files, caches), from the "main_dir" preference as
     * SDCardManager.getNowFilePath resolves it; absolute and ending with "/". Read once, when the
     * class is first used.
     */
    public static String DB_TOPATH = dataPath();

    /** Base directories of the offline voice pack (UK files under voice_uk/, US under voice/). */
    public static String RESOURCE_DIR_VOICE = DB_TOPATH;
    public static String RESOURCE_DIR_VOICE_US = DB_TOPATH;

    /** Downloaded audio and own recordings. */
    public static String RESOURCE_DIR_Native = DB_TOPATH + "native/";

    /** App id sent to the online-config service. */
    public static final int APP_TYPE = 1;

    /** Purchase state: "love" once a purchase is found; the default means "not donated". */
    public static String POP = "unpaid";

    /** 1 arms a single silent restart after a failed data check, 2 once it has been used. */
    public static int tryTimes = 0;

    /** Whether the speech SDK has been initialised (ConvertJNI). */
    public static boolean hasInit = false;

    public static final String[] monthEng = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec" };

    /** Hook through which other screens put text into the translate input. */
    public interface AddListener {
        void add(int type, String data);
    }

    public static AddListener addListener;

    public static boolean isSupport(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isTablet(Context context) {
        return CommonUtil.isTablet(context);
    }

    public static boolean checkEmpty(Object str) {
        return SurfaceTools.checkEmpty(str);
    }

    private static String dataPath() {
        String path = SDCardManager.getNowFilePath();
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }
}
