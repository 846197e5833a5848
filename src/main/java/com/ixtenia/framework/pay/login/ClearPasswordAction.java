/*
 * Empties the login password field when confirmed; LoginView passes it to the username row as that
 * row's action.
 */
package com.ixtenia.framework.pay.login;

class ClearPasswordAction implements PayConfirmCallback {
	ClearPasswordAction(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public void onConfirm() {
		this.loginView.passwordEdit.setText("");
	}

	final LoginView loginView;
}
