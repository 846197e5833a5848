/*
 * Pager adapter that serves a fixed list of already-built views, one page per view, with optional
 * page titles. The page object returned for each position is the view itself, which is why
 * isViewFromObject compares by identity.
 */
package com.ixtenia.common.emo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmoViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;
	/**
	 * When present, titleIndex is read by page position, so it needs at least as many entries as
	 * views.
	 */
	private String[] titleIndex;

	public EmoViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	public EmoViewPagerAdapter(List<View> views, String[] titleIndex) {
		this.views = views;
		this.titleIndex = titleIndex;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titleIndex != null) {
			return titleIndex[position];
		}
		return super.getPageTitle(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every object makes notifyDataSetChanged drop and
		// re-instantiate all pages instead of keeping them.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
