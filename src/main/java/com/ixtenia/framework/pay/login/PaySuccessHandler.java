/*
 * On a "success" result, refreshes every page and returns the pager to login page 1; other results
 * are ignored, and a null result throws.
 */
package com.ixtenia.framework.pay.login;

public class PaySuccessHandler implements LoginCallback {

	@Override
	public void onComplete(String arg0, String arg1, String payResult) {
		if(payResult.equals("success")){
			BalanceDialogFragment.pagerAdapter.notifyDataSetChanged();
			BalanceDialogFragment.viewPager.setCurrentItem(1, true);// 回登录
		}
		
	}
}
