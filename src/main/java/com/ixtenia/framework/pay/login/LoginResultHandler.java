/*
 * Routes a login result into the pager using the dialog's static fields. On success it builds a
 * balance page with the stored order details, the user name and the parsed balance, refreshes the
 * adapter, slides to page 2, and then notifies PayView's listener. Failure returns to login page
 * 1, and cancel only logs.
 */
package com.ixtenia.framework.pay.login;

import android.util.Log;

import com.ixtenia.framework.pay.PayTools;
import com.ixtenia.framework.pay.PayView;

/**
 * 登录的回调接口
 */
public class LoginResultHandler implements PayLoginCallback {

	@Override
	public void onLoginCallback(int loginStatus, String userName,String balance) {
		// 0:登录成功；1:登录失败；2:取消登录
		if(loginStatus == 0) {// 登录成功时跳到选择余额的页面
			Log.i("regist", "=======登录成功=======");
			if (PayTools.isNull(balance)) {
				balance = "0";
			} 
			float outfloat = 0;
			// A null or empty balance becomes "0", and unparsable text leaves the value at 0. For
			// example, "abc" shows 0 on the page, yet "abc" is still forwarded unchanged to
			// PayView.
			try{
				outfloat = Float.parseFloat(balance);
			} catch(Exception e){
				e.printStackTrace();
			}
			BalanceDialogFragment.statusFragment = BalanceFragment.newInstanceWithDetails(
					BalanceDialogFragment.orderNo, BalanceDialogFragment.productName, BalanceDialogFragment.amount, 
					BalanceDialogFragment.productDesc, BalanceDialogFragment.payChannel, BalanceDialogFragment.extraData, 
					BalanceDialogFragment.orderCreator, BalanceDialogFragment.viewPager, userName, outfloat);
			BalanceDialogFragment.pagerAdapter.notifyDataSetChanged();
			BalanceDialogFragment.viewPager.setCurrentItem(2, true);
			PayView.getLoginResultListener().onLoginCallback(loginStatus, userName, balance);
		}else if(loginStatus == 1) {// 登录失败时回到登录的页面
			Log.i("regist", "=======登录失败=======");
			BalanceDialogFragment.viewPager.setCurrentItem(1, true);// 回登录
		}else if(loginStatus == 2) {
			Log.i("regist", "=======取消登录=======");
			
		}
		
	}

}
