/*
 * Moves the pager on string signals: "regist" goes to register page 0 and "registback" goes to
 * login page 1; null or any other string is ignored.
 */
package com.ixtenia.framework.pay.login;

/**
 * 注册与登录页面切换的回调
 */
public class PageSwitchHandler implements StringCallback {
	@Override
	public void onResult(String result) {
		if(result != null){
			if(result.equals("regist")){
				BalanceDialogFragment.viewPager.setCurrentItem(0, true);// 到注册
			} else if(result.equals("registback")){
				BalanceDialogFragment.viewPager.setCurrentItem(1, true);// 回登录
			}
		}
		
		
	}
}
