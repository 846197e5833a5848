/*
 * Callback for the outcome of one order, with its pay type, amount and goods name.
 */
package com.ixtenia.framework.pay;

import android.content.Context;

/**
 * 支付结果监听器：resultCode 为 0 表示支付成功，其余为失败或取消
 */
public interface PayResultListener {

	public void onPayFinish(Context context, String orderId, int resultCode,
			String resultString, int payType, float amount, String goodsName);
}
