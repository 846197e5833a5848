/*
 * Opens or closes the saved-account dropdown when the username row's action fires, reading the
 * stored account names from LocalStorage on every call.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

//显示或隐藏底部的账号列表
class ToggleDropdownAction implements PayConfirmCallback {
	ToggleDropdownAction(LoginView loginView, Context context) {
		this.loginView = loginView;
		this.context = context;
	}

	@Override
	public void onConfirm() {
		List usernames = new LocalStorage(context).listFileNames(new LocalStorage(
				context).getFilesPath());
		
		// An existing popup is only toggled and its list is not reread; a new popup is built only
		// when the field is null.
		if ((this.loginView.dropdownPopup != null) && (usernames.size() > 0))
			if (!this.loginView.dropdownPopup.isShowing()) {
				this.loginView.dropdownPopup.showAsDropDown(this.loginView.usernameEdit);
			} else
				this.loginView.dropdownPopup.dismiss();

		else if (usernames.size() > 0) {
			// With two or more names, showDropdown also removes the last-login name from this
			// list.
			this.loginView.showDropdown(this.context, usernames, this.loginView.usernameEdit,
					this.loginView.passwordEdit);

			// A popup that was just built is not showing yet, so this branch opens it.
			if (!this.loginView.dropdownPopup.isShowing()) {
				this.loginView.dropdownPopup.showAsDropDown(this.loginView.usernameEdit);
			} else {
				this.loginView.dropdownPopup.dismiss();
			}
		} else {
			// Reached whenever no account is stored, whether or not a popup exists.
			Toast.makeText(context, "您好，暂时没有用户供您选择", Toast.LENGTH_SHORT).show();
		}
	}

	final LoginView loginView;
	final Context context;
}
