/*
 * PayConfirmCallback whose onConfirm does nothing when the user confirms.
 */
package com.ixtenia.framework.pay.login;

class NoopCloseCallback implements PayConfirmCallback {
	final LoginPayFlow owner;

	NoopCloseCallback(LoginPayFlow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
	}
}
