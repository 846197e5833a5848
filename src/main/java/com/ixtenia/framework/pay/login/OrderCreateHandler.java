/*
 * When an order step finishes, builds the result page with the product's result listener attached,
 * refreshes the adapter and slides to page 3.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;

/**
 * 处理订单过程
 */
class OrderCreateHandler implements OrderCreator {
	final BalanceDialogFragment balanceDialogFragment;

	OrderCreateHandler(BalanceDialogFragment balanceDialogFragment) {
		this.balanceDialogFragment = balanceDialogFragment;
	}

	@Override
	public void onPayFinish(Context context, String payType, int payId,
			String payName, int payMoney, float amount, String orderNo) {
		// The numeric id and money are turned into strings by concatenation, so payId 7 becomes
		// "7".
		BalanceDialogFragment.resultFragment = PayFragment.newInstanceWithDetails(
				context, payType, ""+payId, payName, ""+payMoney, amount,
				orderNo, BalanceDialogFragment.resultListener);
		BalanceDialogFragment.pagerAdapter.notifyDataSetChanged();
		BalanceDialogFragment.viewPager.setCurrentItem(3, true);

	}
}
