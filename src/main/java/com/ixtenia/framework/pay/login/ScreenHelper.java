package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Screen size and orientation, the network state, and the account/password input rules of the
 * wallet's login and register forms. The callers use several names for the same rule; each rule
 * has one implementation and the other names hand on to it.
 */
public class ScreenHelper {
	private final Context context;

	private ScreenHelper(Context context) {
		this.context = context;
	}

	/** A helper bound to the given context; it keeps no state of its own. */
	public static ScreenHelper getInstance(Context context) {
		return new ScreenHelper(context);
	}

	/** Screen width in pixels. */
	public int getWidth() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getScreenWidth() {
		return getWidth();
	}

	/** Screen height in pixels. */
	public int getHeight() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 1 in portrait, 2 in landscape (Configuration.ORIENTATION_*). The dialogs take nearly the
	 * whole width in portrait and half of it otherwise.
	 */
	public int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public int getScreenStatus(Context context) {
		return getOrientation(context);
	}

	public int getScreenOrientation(Context context) {
		return getOrientation(context);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when the text holds more than blanks. */
	public boolean isNotEmpty(String text) {
		return text != null && text.trim().length() > 0;
	}

	/** Account rule: only ASCII letters, digits and '_'. */
	public boolean hasNoSpecialChars(String account) {
		return account != null && account.matches("[A-Za-z0-9_]+");
	}

	public boolean isValidAccount(String account) {
		return hasNoSpecialChars(account);
	}

	public boolean isValidUsername(String account) {
		return hasNoSpecialChars(account);
	}

	/** Password rule: only ASCII letters and digits. */
	public boolean isAlphanumeric(String password) {
		return password != null && password.matches("[A-Za-z0-9]+");
	}

	public boolean isValidPassword(String password) {
		return isAlphanumeric(password);
	}
}
