/*
 * Static helpers used across the app's screens. They classify text as Latin letters or CJK
 * characters, open settings, browser or store screens through intents, and query device state such
 * as network, volume, device id and locale. They also play remote audio clips and store small
 * settings. The audio methods share releaseWhenDone, so each player frees itself after playback.
 * The settings accessors all use the private "setdata" preferences file. getTranData reads the
 * language stored by setNowLanguage to decide which direction of simplified/traditional Chinese
 * conversion to apply.
 */
package com.ixtenia.ecdict.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixtenia.ecdict.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 跟界面操作相关的方法
 * 
 */
public class SurfaceTools {

	public static boolean isEnglish(String word) {
		// String.matches must match the whole string, so "Word" gives true and "two words" gives
		// false. The empty string gives true because of the * quantifier, and null throws.
		if (word.matches("^[a-zA-Z]*")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检测该包名所对应的应用是否存在
	 */
	public static boolean isApkAvaible(Context context, String packageName) {
		boolean isAvaible = false;
		// getPackageInfo throws NameNotFoundException for a package that is not installed; the
		// exception is caught, so the result stays false.
		try {
			PackageManager packageManager = context.getPackageManager();// 获取packagemanager
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				isAvaible = true;
			}
		} catch (NameNotFoundException e) {
		}
		return isAvaible;
	}

	public static final void setNetwork(Context ctx) {
		Intent intent = null;
		try {
			// API levels above 10 open the general settings screen, while older ones target the
			// wireless settings activity by explicit component. Any failure to start is swallowed,
			// so the call may silently do nothing.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				intent = new Intent(Settings.ACTION_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
				intent.setComponent(component);
				intent.setAction("android.intent.action.VIEW");
			}

			ctx.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void openBrowser(Context ctx, String urladdr) {
		try {
			// The address goes in as the data of a VIEW intent for whichever app handles it. A
			// missing handler only prints a stack trace.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(urladdr);
			intent.setData(content_url);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否有网络
	 */
	public static boolean hasNetwork(Context ctx) {
		boolean hasnet = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any active network counts as available, without checking whether it is actually
			// connected. A failure getting the service yields false.
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				hasnet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasnet;
	}

	/**
	 * 跳到商城评论
	 */
	public static void rateApp(Context context, String url) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			// NEW_TASK lets this start an activity from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// When isFlyme is true, a fixed store URI is tried first. If no activity handles it,
			// the catch retries with the caller's url, and a toast appears only if that also
			// fails.
			if (isFlyme()) {
				intent.setData(Uri.parse("mstore:http://app.meizu.com/phone/apps/c83b87c0911e487382bd66c2caaffa47"));// 魅族手机
			} else {
				intent.setData(Uri.parse(url));
			}// 点击评论
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(context, "without market app!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 判断是否为带SmartBar的魅族Flyme系统
	 */
	public static boolean isFlyme() {
		boolean hasSmartBar = false;
		try {
			// 通过反射检查Build.hasSmartBar()是否存在
			Method method = Build.class.getMethod("hasSmartBar");
			if (method != null)
				hasSmartBar = true;
		} catch (Exception e) {
		}
		if (hasSmartBar) {
			return true;
		} else
			return false;
	}

	public static String getSystemProperty() {
		java.lang.Process process = null;
		BufferedReader reader = null;
		try {
			// Runs getprop in a child process and returns only its first output line. readLine
			// gives null when nothing is printed, and an IOException also ends in null. The
			// finally block closes the reader and destroys the process on every path.
			process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			String pro = reader.readLine();
			return pro;
		} catch (IOException e) {
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
			if (process != null) {
				process.destroy();
			}
		}
		return null;
	}

	public static void showOrHideSoftInput(Context context, boolean show) {
		// 获得InputMethodManager
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The context must be an Activity or this cast throws ClassCastException. With no focused
		// view, nothing is shown or hidden.
		Activity activity = (Activity) context;
		// 获得当前得到焦点的View
		View currentFocus = activity.getCurrentFocus();
		if (currentFocus != null) {
			if (show) {
				inputMgr.showSoftInput(currentFocus, 0);
			} else {
				// 隐藏键盘
				inputMgr.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
		}

	}

	public static boolean isChinese(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		// Punctuation blocks count as well as CJK ideographs. A fullwidth comma '，' or an em dash
		// '—' returns true, while 'a' returns false.
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		return false;
	}

	public static boolean isChinaWord(String word) {
		char[] chars = word.toCharArray();
		boolean isChina = false;
		// Each pass overwrites isChina, so only the last character decides: "ab中" gives true,
		// "中ab" gives false, and an empty string gives false.
		for (int i = 0; i < chars.length; i++) {
			isChina = isChinese(chars[i]);
		}
		return isChina;
	}

	/**
	 * 检测系统里面媒体音量是否为0
	 * 
	 * @param context
	 */
	public static boolean checkVolume(Context context) {
		boolean vol = false;
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// True means the music stream is silent. An audible stream, or a failure reading it,
			// gives false.
			if (current <= 0) {
				vol = true;
			}
		} catch (Exception e) {
		}

		return vol;
	}

	/**
	 * 产生每一字符串的MD5码
	 * 
	 * @param str
	 */
	public static String getFiveStr(String str) {

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(str.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {

			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The MD5 digest is 16 bytes, and each becomes two lowercase hex characters, giving a
		// 32-character string.
		byte[] byteArray = md.digest();

		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a".
			// Masking with 0xFF turns byte -1 into 255, "ff", instead of a sign-extended value.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	public static String getDeviceID(Context context) {
		String deviceid = null;
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceid = tm.getDeviceId();// 获取设备编号
			// checkEmpty returns true for a usable value, so ANDROID_ID is read only when the
			// telephony id is null, blank or "null". Any exception yields a fixed string of zeros.
			if (!checkEmpty(deviceid)) {
				deviceid = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			deviceid = "00000000";
		}
		return deviceid;
	}

	/**
	 * 判断当前设备的语言
	 */
	public static int whatLanguages() {
		int languageState = 0;
		// Only the country code matters. "TW" or "HK" gives 2, while "CN", a null country and
		// every other country give 1.
		String countries = Locale.getDefault().getCountry();
		if (countries == null) {
			countries = "CN";
		}
		if (countries.contains("CN")) {
			languageState = 1;
		} else if (countries.contains("HK") || countries.contains("TW")) {
			languageState = 2;
		} else {
			languageState = 1;
		}
		return languageState;

	}

	private static void releaseWhenDone(MediaPlayer mPlayer) {
		// Releasing in the completion callback frees each fire-and-forget player's native
		// resources once playback ends. Callers attach it before start.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	public static void playAudio(Context context, String audio) {
		MediaPlayer mPlayer = null;
		try {
			mPlayer = new MediaPlayer();
			// The source is the url resource passed through StringUtils.makeUp, followed by the
			// audio name. prepare() is synchronous, so the calling thread waits while the stream
			// loads. Only IOException releases the player here; other exceptions propagate to the
			// caller.
			mPlayer.setDataSource(StringUtils.makeUp(context.getResources().getString(R.string.url)) + audio);
			mPlayer.prepare();
			releaseWhenDone(mPlayer);
			mPlayer.start();
		} catch (IOException e) {
			mPlayer.release();
		}
	}

	public static void playAudioEN(Context context, String audio) {
		MediaPlayer mPlayer = null;
		try {
			mPlayer = new MediaPlayer();
			// StringUtils.makeUpEn combines the url resource and the audio name itself, instead of
			// plain concatenation.
			mPlayer.setDataSource(StringUtils.makeUpEn(context.getResources().getString(R.string.url), audio));
			mPlayer.prepare();
			releaseWhenDone(mPlayer);
			mPlayer.start();
		} catch (IOException e) {
			mPlayer.release();
		}
	}

	public static void playAudioYD(final Context context, final String audio) {
		MediaPlayer mPlayer = null;
		try {
			mPlayer = new MediaPlayer();
			// http://dict.youdao.com/dictvoice?audio=hello&type=2
			mPlayer.setDataSource("http://dict.youdao.com/dictvoice?audio=" + audio + "&type=2");
			mPlayer.prepare();
			releaseWhenDone(mPlayer);
			mPlayer.start();
		} catch (IOException e) {
			mPlayer.release();
		}
	}

	public static void playAudioUrl(Context context, String url) {
		MediaPlayer mPlayer = null;
		try {
			mPlayer = new MediaPlayer();
			// The caller supplies the complete source url; lifecycle and error handling match the
			// other players.
			mPlayer.setDataSource(url);
			mPlayer.prepare();
			releaseWhenDone(mPlayer);
			mPlayer.start();
		} catch (IOException e) {
			mPlayer.release();
		}
	}

	public static String getTranData(Context ctx, final String uncodeData) {
		String res = uncodeData;
		try {
			String nowLanguage = SurfaceTools.getNowLanguage(ctx);
			JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
			// "tw" converts simplified to traditional and "cn" converts traditional to simplified.
			// Any other stored value returns the input unchanged, and an IOException returns null.
			if (nowLanguage.equals("tw")) {
				res = jChineseConvertor.s2t(uncodeData);
			} else if (nowLanguage.equals("cn")) {
				res = jChineseConvertor.t2s(uncodeData);
			}
		} catch (IOException e) {
			e.printStackTrace();
			res = null;
		}

		return res;
	}

	public static boolean getNotifSound(Context ctx) {
		// Mode 0 is the private mode. "notice" defaults to true until it is first set, and commit
		// writes synchronously.
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);

		boolean setinfo = settings.getBoolean("notice", true);
		return setinfo;
	}

	public static void setNotifSound(Context ctx, boolean flag) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);
		Editor e = settings.edit();
		e.putBoolean("notice", flag).commit();
	}

	public static boolean getToastSound(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);

		// "toast" defaults to false when never stored.
		boolean setinfo = settings.getBoolean("toast", false);
		return setinfo;
	}

	public static void setToastSound(Context ctx, boolean flag) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);
		Editor e = settings.edit();
		e.putBoolean("toast", flag).commit();
	}

	public static String getNowLanguage(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);

		// The default "cn" makes getTranData convert text to simplified until another value is
		// stored.
		String setinfo = settings.getString(SurfaceTools.LANGUAGE, "cn");
		return setinfo;
	}

	public static void setNowLanguage(Context ctx, String setinfo) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);
		Editor e = settings.edit();
		e.putString(SurfaceTools.LANGUAGE, setinfo).commit();
	}

	public static boolean getAutoLanguage(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);

		boolean setinfo = settings.getBoolean(SurfaceTools.AUTOLANGUAGE, false);
		return setinfo;
	}

	public static void setAutoLanguage(Context ctx, boolean flag) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);
		Editor e = settings.edit();
		e.putBoolean(SurfaceTools.AUTOLANGUAGE, flag).commit();
	}

	public static boolean getFirstLoading(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);

		boolean setinfo = settings.getBoolean(SurfaceTools.FIRSTLOADING, false);
		return setinfo;
	}

	public static void setFirstLoading(Context ctx, boolean flag) {
		SharedPreferences settings = ctx.getSharedPreferences("setdata", 0);
		Editor e = settings.edit();
		e.putBoolean(SurfaceTools.FIRSTLOADING, flag).commit();
	}

	public static final String YINHANDICT = "xdhy";
	/**
	 * These keys name entries in "setdata". They are non-final, so reassigning one changes which
	 * entry the matching getter and setter use.
	 */
	public static String LANGUAGE = "language";
	public static String AUTOLANGUAGE = "autolang";
	public static String FIRSTLOADING = "firstloading";

	public static boolean checkEmpty(Object str) {
		// Returns true only for a usable value: null, whitespace-only text and the literal "null"
		// give false, while "abc" gives true. Any object is checked through its toString.
		if (str == null || str.toString().trim().length() < 1 || str.equals("null")) {
			return false;
		} else {
			return true;
		}
	}

}
