/*
 * Receives the outcome of a registration or login; RegisterTask passes "failed" on failure.
 */
package com.ixtenia.framework.pay.login;

public interface LoginCallback {

	/**
	 * 登录回调
	 */
	public void onComplete(String loginId, String payOrderNo, String result);
}
