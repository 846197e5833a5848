/*
 * Status-bar and navigation-bar helpers that act only on API 19 and above. setStatusBarMainColor
 * first makes the status bar translucent, then tints it with SystemBarTintManager. It returns
 * false when the platform is too old or any step throws. The translucent setters just add window
 * flags and return early on older platforms.
 */
package com.ixtenia.ecdict.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SystemBarUtil {
	
	/**
	 * 设置statusBar的颜色
	 */
	@SuppressWarnings("deprecation")
	public static boolean setStatusBarMainColor(Activity ctx, int coloId) {
		// 4.4以下不支持
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return false;

		try {
			// The status bar is made translucent before the tint manager is created, so the
			// colored tint shows behind it. coloId is passed straight through as the tint color.
			setTranslucentStatus(ctx); 

			SystemBarTintManager tintManager = new SystemBarTintManager(ctx);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(coloId);
			
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * 设置透明底部虚拟导航条
	 * 
	 * @param ctx
	 */
	public static void setTranslucentNavigation(Activity ctx) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return;

		ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
	}

	/**
	 * 设置透明状态条
	 * 
	 * @param ctx
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatus(Activity ctx) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return;

		ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
