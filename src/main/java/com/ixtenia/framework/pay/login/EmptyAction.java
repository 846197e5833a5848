/*
 * Supplies a confirm action that does nothing; LoginView uses it as the title view's action.
 */
package com.ixtenia.framework.pay.login;

class EmptyAction implements PayConfirmCallback {
	EmptyAction(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public void onConfirm() {
	}

	final LoginView loginView;
}
