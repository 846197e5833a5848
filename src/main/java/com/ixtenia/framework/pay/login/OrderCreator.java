/*
 * Has the same callback shape as PayResultListener, with pay type, amount and goods name per
 * order.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;

/**
 * 余额钱包支付的结果回调（PayConnect.wapsPay 的监听器）
 */
public interface OrderCreator {

	public void onPayFinish(Context context, String orderId, int resultCode,
			String resultString, int payType, float amount, String goodsName);
}
