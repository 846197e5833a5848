/*
 * Static helpers for the dictionary app, grouped into text and JSON handling, dates, device and
 * app queries, and WebView scripting. Several methods only forward to SurfaceTools or the
 * framework CommonUtil. Most methods that reach the system catch their exceptions and return a
 * neutral value ("", 0, false or true) instead. getTranData and getAppChannel need
 * EnglishDictApp.getInstance() to be set. The WebView helpers run JavaScript through
 * loadUrl("javascript:..."). They depend on page markup: span.e and span.c classes, and ids "en"
 * or "cn" followed by a sentence index.
 */
package com.ixtenia.ecdict.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixtenia.ecdict.EnglishDictApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * General helpers of the dictionary app.
 */
public class CommonUtil {

    /**
     * Used by colorText when style bit 2 is set.
     */
    private static final int HIGHLIGHT_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

    // ---- values and text ----

    public static boolean checkEmpty(Object str) {
        return SurfaceTools.checkEmpty(str);
    }

    /** True when the text is usable and, trimmed, longer than len characters. */
    public static boolean checkEmpty(String str, int len) {
        return com.ixtenia.framework.CommonUtil.checkEmpty(str, len);
    }

    /** Value of key as text, or "" when the key is absent or null. */
    public static String jSONEmpty(JSONObject obj, String key) {
        return jSONEmpty(obj, key, "");
    }

    /** Value of key as text (even an empty one), or def when the key is absent or null. */
    public static String jSONEmpty(JSONObject obj, String key, String def) {
        // The isNull test matters: Android's optString turns a JSON null into the text "null". For
        // example, {"a":null} yields def, not "null".
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        // A value that is not a string is turned into text, for example 5 becomes "5".
        return obj.optString(key, def);
    }

    public static int jSONEmptyInt(JSONObject obj, String key, int def) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        // optInt also accepts numeric text, so "12" gives 12. Text that is not a number gives def.
        return obj.optInt(key, def);
    }

    public static String getFiveStr(String str) {
        return SurfaceTools.getFiveStr(str);
    }

    public static String getTranData(String data) {
        return SurfaceTools.getTranData(EnglishDictApp.getInstance(), data);
    }

    /** True when the text holds a Chinese character. */
    public static boolean isChinese(String text) {
        return isContainsChinese(text);
    }

    public static boolean isContainsChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Covers only the basic CJK ideograph block. Full-width punctuation such as "，" does
            // not count, and characters outside the BMP arrive as surrogates, which never match.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    /** Chinese characters and full-width punctuation turned into spaces. */
    public static String getNoneChinese(String text) {
        if (text == null) {
            return "";
        }
        // Covers CJK ideographs, CJK symbols and punctuation, and the half/full-width forms. Each
        // match becomes one space, so the length stays the same: "Hi世界" becomes "Hi  ".
        return text.replaceAll("[\\u4e00-\\u9fa5\\u3000-\\u303f\\uff00-\\uffef]", " ");
    }

    /** Chinese (full-width) punctuation turned into its ASCII form. */
    public static String replaceChinaWord(String text) {
        if (text == null) {
            return "";
        }
        // from and to are paired by index, 18 characters each. An edit to one needs the same edit
        // at the same place in the other.
        String from = "，。！？：；“”‘’（）、【】《》　";
        String to = ",.!?:;\"\"''(),[]<> ";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = from.indexOf(c);
            // indexOf returns -1 for characters not in the table, so they pass through unchanged.
            // For example, "好，了。" becomes "好,了.".
            sb.append(k >= 0 ? to.charAt(k) : c);
        }
        // Handled after the loop because "…" becomes three characters, which the one-to-one table
        // cannot hold.
        return sb.toString().replace("…", "...").replace("—", "-");
    }

    /** Anything but letters, digits, Chinese, spaces and plain punctuation turned into spaces. */
    public static String replaceOther(String text) {
        if (text == null) {
            return "";
        }
        // Each disallowed character becomes one space, for example "a@b#c" becomes "a b c".
        return text.replaceAll("[^A-Za-z0-9\\u4e00-\\u9fa5 ,.!?;:'\"\\-]", " ");
    }

    /** Emoji (surrogate pairs, dingbats, symbols, joiners) removed. */
    public static String removeEmoji(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both halves of every surrogate pair are dropped, so any character outside the BMP is
            // removed, emoji or not.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0x200D || c == 0xFE0F) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The text with each occurrence of word (any case) marked: style 1 bold, 2 coloured, 3 both.
     */
    public static CharSequence colorText(String text, String word, int style) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // When checkEmpty rejects the word, the text comes back with no marks.
        if (!checkEmpty(word)) {
            return span;
        }
        // Searching a lowercased copy makes the match case-insensitive, and the spans use the same
        // offsets on the original text.
        String lower = text.toLowerCase(Locale.US);
        // The key is trimmed, so " Run " still matches "run".
        String key = word.trim().toLowerCase(Locale.US);
        int start = lower.indexOf(key);
        while (start >= 0) {
            int end = start + key.length();
            if ((style & 2) != 0) {
                span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((style & 1) != 0) {
                span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The search resumes at the end of the last match, so matches never overlap. For "aaa"
            // and the key "aa", only offsets 0–2 are marked.
            start = lower.indexOf(key, end);
        }
        return span;
    }

    /**
     * Table of the word in the dictionary files: "dict_" + first letter for English words
     * (ecdict), "dict_other" for other first characters, "cedict" for Chinese (cedict).
     */
    public static String seleceWhichDb(String word) {
        if (word == null || word.trim().length() < 1) {
            return "dict_other";
        }
        // For example, "Apple" gives 'a' and so "dict_a".
        char c = Character.toLowerCase(word.trim().charAt(0));
        if (c >= 'a' && c <= 'z') {
            return "dict_" + c;
        }
        // The Latin-letter test comes first. "a中" therefore goes to dict_a, while "1中" goes to
        // cedict.
        if (isContainsChinese(word)) {
            return "cedict";
        }
        return "dict_other";
    }

    // ---- dates ----

    public static String Date2String(long time, String format) {
        return dateToString(new Date(time), format);
    }

    public static Date String2Date(String text, String format) {
        try {
            // A new formatter per call means no formatter is shared between threads. Unparseable
            // text, a bad pattern or null text all give null.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String dateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Both dates must be non-null. Comparing year and day-of-year in the default time zone makes
     * 00:10 and 23:50 of one day count as the same date.
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** True while less than the given number of hours has passed since lastTime (ms). */
    public static boolean gapReflesh(long lastTime, int hours) {
        long gap = System.currentTimeMillis() - lastTime;
        // A lastTime in the future gives false. The long factors keep the product from
        // overflowing: 24 hours is 86,400,000 ms. For example, with lastTime two hours ago and
        // hours 3, the result is true.
        return gap >= 0 && gap < hours * 3600L * 1000L;
    }

    // ---- device and app ----

    public static boolean isSupport(int sdkInt) {
        return com.ixtenia.framework.CommonUtil.isSupport(sdkInt);
    }

    public static int dip2px(Context context, float dpValue) {
        return com.ixtenia.framework.CommonUtil.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        // Both the LARGE and XLARGE size classes count as tablets. The mask keeps only the size
        // bits.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean checkVolume(Context context) {
        return SurfaceTools.checkVolume(context);
    }

    public static boolean isApkAvaible(Context context, String packageName) {
        return SurfaceTools.isApkAvaible(context, packageName);
    }

    public static boolean isApkDebugable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // 0 when the package lookup fails.
            return 0;
        }
    }

    /** Manifest meta-data value of the application, "" when absent. */
    public static String getAppChannel(String key) {
        try {
            Context context = EnglishDictApp.getInstance();
            // GET_META_DATA is required, because without it metaData is null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                // Meta-data values can be numbers or booleans. String.valueOf turns, for example,
                // an integer 100 into "100".
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** An id made from the device's build properties: the same on every install. */
    public static String getUniqueId() {
        // Every value is a property of the device model, so two devices of the same model give the
        // same id.
        return getFiveStr(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT);
    }

    /** A random id made on first use and kept in the app's files ("INSTALLATION"). */
    public static synchronized String getInstallationId(Context context) {
        // The method is synchronized, so two first calls cannot both write the file. The file
        // holds the 36-character UUID text.
        File file = new File(context.getFilesDir(), "INSTALLATION");
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                out.close();
            }
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized to the whole file, and a single read fills it.
            byte[] bytes = new byte[(int) file.length()];
            int n = in.read(bytes);
            in.close();
            // An empty file makes read return -1. Math.max turns that into a zero-length string
            // instead of an exception.
            return new String(bytes, 0, Math.max(n, 0), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the app op (e.g. 27, record audio) is allowed for this app. */
    public static boolean isOpAllowed(Context context, int op, String permission) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int uid = android.os.Process.myUid();
            String pkg = context.getPackageName();
            int mode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the permission maps to an op name. A permission with no op gives
                // null and counts as allowed.
                String opName = AppOpsManager.permissionToOp(permission);
                if (opName == null) {
                    return true;
                }
                mode = manager.checkOpNoThrow(opName, uid, pkg);
            } else {
                // Before API 23 the numeric op goes through a reflective call to checkOp.
                Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
                mode = (Integer) method.invoke(manager, op, uid, pkg);
            }
            // MODE_DEFAULT counts as allowed. Only the ignored or errored modes deny.
            return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT;
        } catch (Throwable e) {
            // Any failure counts as allowed, so this check never blocks on its own.
            return true;
        }
    }

    /**
     * Tells the user that a permission (name) is blocked; on an Activity the dialog offers the
     * app's settings page.
     */
    public static void showDeskTip(final Context context, String msg, String name) {
        // A toast is used because only an Activity context can host the dialog.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, SurfaceTools.getTranData(context, msg), Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(SurfaceTools.getTranData(context, name))
                .setMessage(SurfaceTools.getTranData(context, msg))
                .setNegativeButton(SurfaceTools.getTranData(context, "取消"), null)
                .setPositiveButton(SurfaceTools.getTranData(context, "去设置"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens this app's details page in the system settings, where the
                            // permission can be switched on.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }).show();
    }

    /** Starts the launcher activity of an installed package. */
    public static void openActivity(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // The intent is null when the package is not installed or has no launcher activity,
            // and then nothing happens.
            if (intent != null) {
                // Needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /** content:// Uri of a file, through the app's FileProvider (authority package + ".fileprovider"). */
    public static Uri getProviderPath(Context context, File file) {
        // The file must lie under a path that the provider's configuration covers, or FileProvider
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void copyData(Context context, String data) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", data));
        } catch (Exception e) {
        }
    }

    /** Whole asset file as UTF-8 text, "" on failure. */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // The bytes are collected first and decoded once at the end, so a multi-byte character
            // split across two 4 KB reads stays whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed on both success and failure.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // ---- views ----

    /**
     * The spacer under a translucent status bar: shown at the status bar's height when the
     * "trans_bar" preference is on, hidden otherwise.
     */
    public static void titleBar2(View topMarginView) {
        try {
            if (PrefTool.getBooleanData("trans_bar", false)) {
                topMarginView.setVisibility(View.VISIBLE);
                // The status bar height comes from a system dimension looked up by name. An id of
                // 0 leaves the height unchanged.
                int id = topMarginView.getResources().getIdentifier("status_bar_height", "dimen", "android");
                ViewGroup.LayoutParams lp = topMarginView.getLayoutParams();
                // Layout params are null until the view has been given them, and in that case only
                // the visibility changes.
                if (id > 0 && lp != null) {
                    lp.height = topMarginView.getResources().getDimensionPixelSize(id);
                    topMarginView.setLayoutParams(lp);
                }
            } else {
                topMarginView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Word pick in a page: a tap on a word calls window.dict.queryWordNative(word, x, y).
     */
    public static void loadBrowserJS(WebView view) {
        try {
            // The __dictPick flag makes repeat calls add only one click listener. From the tapped
            // text node, the script widens the range over letters, apostrophes and hyphens, so a
            // tap inside "don't" sends "don't". Nothing is sent when the page has no window.dict.
            view.loadUrl("javascript:(function(){if(window.__dictPick)return;window.__dictPick=1;"
                    + "document.addEventListener('click',function(e){"
                    + "var r=document.caretRangeFromPoint?document.caretRangeFromPoint(e.clientX,e.clientY):null;"
                    + "if(!r||!r.startContainer||r.startContainer.nodeType!=3)return;"
                    + "var t=r.startContainer.textContent,s=r.startOffset,n=s,re=/[A-Za-z'\\-]/;"
                    + "while(s>0&&re.test(t.charAt(s-1)))s--;"
                    + "while(n<t.length&&re.test(t.charAt(n)))n++;"
                    + "var w=t.substring(s,n);"
                    + "if(w.length>0&&window.dict)window.dict.queryWordNative(w,e.clientX,e.clientY);"
                    + "},false);})()");
        } catch (Exception e) {
        }
    }

    /**
     * Shows the sentence spans of a bilingual page by mode: 1 and 4 English only (span.e),
     * 2 and 5 Chinese only (span.c), anything else both.
     */
    public static void loadBrowserJS2(WebView view, int mode) {
        // An empty display value restores the element's default. For example, mode 1 gives en ""
        // and cn "none".
        String en = (mode == 2 || mode == 5) ? "none" : "";
        String cn = (mode == 1 || mode == 4) ? "none" : "";
        try {
            view.loadUrl("javascript:(function(){var i,a=document.querySelectorAll('span.e');"
                    + "for(i=0;i<a.length;i++)a[i].style.display='" + en + "';"
                    + "a=document.querySelectorAll('span.c');"
                    + "for(i=0;i<a.length;i++)a[i].style.display='" + cn + "';})()");
        } catch (Exception e) {
        }
    }

    /**
     * Shows ("1") or hides (any other status) the hidden half of sentence position: the Chinese
     * span "cn" + position, or the English span "en" + position in mode 5 ("show_zhen").
     */
    public static void loadBrowserJS3(WebView view, String position, String status) {
        try {
            // A position that is not a number throws here, is caught, and changes nothing.
            int index = Integer.parseInt(position.trim());
            // In mode 5 the English half is the hidden one, so the "en" span is toggled instead of
            // the "cn" span.
            String id = (PrefTool.getIntegerData("show_zhen", 0) == 5 ? "en" : "cn") + index;
            String display = "1".equals(status) ? "" : "none";
            view.loadUrl("javascript:(function(){var n=document.getElementById('" + id + "');"
                    + "if(n)n.style.display='" + display + "';})()");
        } catch (Exception e) {
        }
    }
}
