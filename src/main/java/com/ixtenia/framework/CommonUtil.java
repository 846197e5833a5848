package com.ixtenia.framework;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

/**
 * Small helpers of the framework code: sizes, API level and empty checks.
 */
public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** True when the running API level is at least sdkInt. */
    public static boolean isSupport(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /** True for a usable value: not null, not blank and not the text "null". */
    public static boolean checkEmpty(Object str) {
        return str != null && str.toString().trim().length() > 0 && !str.equals("null");
    }

    /** True when the text is usable and, trimmed, at least len characters long. */
    public static boolean checkEmpty(String str, int len) {
        return checkEmpty(str) && str.trim().length() >= len;
    }
}
