package com.ixtenia.framework.pay.login;

import android.content.Context;

/**
 *支付回调接口
 */
public interface ResultCallback {
	
	/**
	 * 注册监听，监听支付结果
	 * @param context
	 * @param result
	 */
	public void onResult(Context context, String result);
	
	

}
