/*
 * Passes a tap on the register button to the StringCallback as the string "regist", and does
 * nothing when no callback was given.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class RegisterClickListener2 implements View.OnClickListener {
	RegisterClickListener2(LoginView loginView, StringCallback listener) {
		this.loginView = loginView;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (this.listener != null)
			this.listener.onResult("regist");
	}

	final LoginView loginView;
	final StringCallback listener;
}
