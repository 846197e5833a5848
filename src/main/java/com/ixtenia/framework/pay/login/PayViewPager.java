package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The wallet dialog's pager (register, login, balance, result). Pages change only through the
 * code's callbacks and the back key, never by swiping, so the balance page cannot be reached
 * without logging in.
 */
public class PayViewPager extends ViewPager {

	public PayViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
