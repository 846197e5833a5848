/*
 * Serves the dialog's static page list to its pager. The constructor creates fresh register,
 * login, balance and result pages and rebuilds the list in that order, which fixes the indexes 0
 * to 3 the handlers use. It reads BalanceDialogFragment.viewPager, so that field must be set
 * first. notifyDataSetChanged and getItemPosition work together so that every refresh recreates
 * every page.
 */
package com.ixtenia.framework.pay.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PayPagerAdapter extends FragmentStatePagerAdapter {
	private int refreshCount = 0;
	final BalanceDialogFragment balanceDialogFragment;

	public PayPagerAdapter(BalanceDialogFragment balanceDialogFragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.balanceDialogFragment = balanceDialogFragment;
		BalanceDialogFragment.registerFragment = new RegisterFragment();
		BalanceDialogFragment.loginFragment = new LoginFragment();
		BalanceDialogFragment.statusFragment = BalanceFragment.newInstance(BalanceDialogFragment.viewPager);
		BalanceDialogFragment.resultFragment = PayFragment.newInstance(balanceDialogFragment.getActivity(), 0.0f);
		BalanceDialogFragment.pages = new ArrayList();
		BalanceDialogFragment.pages.add(BalanceDialogFragment.registerFragment);
		BalanceDialogFragment.pages.add(BalanceDialogFragment.loginFragment);
		BalanceDialogFragment.pages.add(BalanceDialogFragment.statusFragment);
		BalanceDialogFragment.pages.add(BalanceDialogFragment.resultFragment);
	}

	@Override
	public int getCount() {
		return BalanceDialogFragment.pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) BalanceDialogFragment.pages.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// For example, after a refresh of 4 pages the first four queries return POSITION_NONE as
		// the counter drops from 4 to 0, and later queries fall back to the default.
		if (refreshCount > 0){
			refreshCount--;
			return POSITION_NONE;
		}
		
		return super.getItemPosition(object);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The counter is set to the page count before the base refresh. The pager then asks for
		// the position of each live page, receives POSITION_NONE, and fetches each page again
		// through getItem.
		refreshCount = getCount();
		super.notifyDataSetChanged();
	}
	

	
}
