/*
 * Fills the login form from a dropdown row: it sets the username at the stored position, sets the
 * password field to that name's readFirstField value from LocalStorage, and then closes the
 * dropdown.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class UsernameSelectListener implements View.OnClickListener {
	UsernameSelectListener(UsernameAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		this.adapter.usernameEdit.setText((CharSequence) this.adapter.usernames
				.get(this.position));

		this.adapter.passwordEdit
				.setText(new LocalStorage(this.adapter.context)
						.readFirstField((String) this.adapter.usernames
								.get(this.position)));
		this.adapter.loginView.dropdownPopup.dismiss();
	}

	final UsernameAdapter adapter;
	final int position;
}
