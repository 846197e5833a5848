/*
 * Serves a caller-supplied list of fragments to a ViewPager, with optional page titles. The flush
 * flag controls how pages are handled when the list is refreshed.
 */
package com.ixtenia.ecdict.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

	private ArrayList<Fragment> fragmentsList;
	/**
	 * Titles are only set by the four-argument constructor. Otherwise getPageTitle returns an
	 * empty string.
	 */
	private String[] title=null;
	private boolean flush=false;
	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MyFragmentPagerAdapter(FragmentManager fm,	ArrayList<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList=fragmentsList;
	}
	
	public MyFragmentPagerAdapter(FragmentManager fm,	ArrayList<Fragment> fragmentsList,boolean flush) {
		super(fm);
		this.fragmentsList=fragmentsList;
		this.flush=flush;
	}
	
	public MyFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragmentsList2, String[] title) {
		super(fm);
		this.fragmentsList=fragmentsList2;
		this.title = title;
	}

	@Override
    public CharSequence getPageTitle(int position) {  
        if(title!=null){  
            return title[position];  
        }  
        return "";  
    }  
  
	/**
	 * 刷新Fragment
	 */
	public void notifyDataSetChanged(ArrayList<Fragment> mfragmentsList) {
		// The list is swapped first, so the pager's refresh sees the new count and items.
		this.fragmentsList=mfragmentsList;
		// 必须刷新啊啊啊啊啊啊啊啊
		super.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}
	
	  @Override  
	    public int getItemPosition(Object object) {  
		  // With flush set, every existing page reports POSITION_NONE, so a refresh treats all of
		  // them as removed. Without it, the default positions are kept.
		  if(flush)
	        return POSITION_NONE;  
		  else
	        return super.getItemPosition(object);  
	    }  
}
