/*
 * Deletes the chosen account when the user confirms, then refreshes the login form from what is
 * left in local storage. It removes the stored file named by the username at the parent's
 * position, clears the saved last-login name and password if they belong to that account, and
 * closes the dropdown. It then lists the stored names again. If any remain, the newest one is
 * filled in and a new dropdown is built and shown; otherwise both fields are emptied and the popup
 * is dropped.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.List;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	ConfirmDeleteListener(DeleteUsernameClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletion runs only when at least one stored file exists; with none, control goes on to
		// the empty branch below.
		if (new LocalStorage(parent.adapter.context).listFileNames(
				new LocalStorage(this.parent.adapter.context).getFilesPath())
				.size() > 0) {
			new LocalStorage(this.parent.adapter.context)
					.deleteFile((String) this.parent.adapter.usernames
							.get(this.parent.position));

			SharedPreferences share = this.parent.adapter.context
					.getSharedPreferences("com.wanpu.login", 0);

			String lastCompany = share.getString("last_login_username", "");

			// Clearing the saved pair stops LoginView.buildView from preselecting an account that
			// no longer exists.
			if (((String) this.parent.adapter.usernames
					.get(this.parent.position)).equals(lastCompany)) {
				SharedPreferences.Editor editor = share.edit();
				editor.putString("last_login_username", "");
				editor.putString("last_login_password", "");
				editor.commit();
			}

			this.parent.adapter.loginView.dropdownPopup.dismiss();
		}

		// The names are listed after the delete, so the removed name is not offered again.
		List usernames = new LocalStorage(this.parent.adapter.context)
				.listFileNames(new LocalStorage(this.parent.adapter.context)
						.getFilesPath());

		if (usernames.size() > 0) {
			// The last name in the listing is used, which is the same choice buildView makes when
			// no last login is saved.
			this.parent.adapter.usernameEdit.setText((CharSequence) usernames
					.get(usernames.size() - 1));

			this.parent.adapter.passwordEdit
					.setText(new LocalStorage(
							this.parent.adapter.context)
							.readFirstField((String) usernames.get(usernames
									.size() - 1)));

			// showDropdown builds a new popup over this list, replacing the one dismissed above.
			this.parent.adapter.loginView.showDropdown(
					this.parent.adapter.context, usernames,
					this.parent.adapter.loginView.usernameEdit,
					this.parent.adapter.loginView.passwordEdit);

			this.parent.adapter.loginView.dropdownPopup
					.showAsDropDown(this.parent.adapter.loginView.usernameEdit);
		} else {
			this.parent.adapter.usernameEdit.setText("");
			this.parent.adapter.passwordEdit.setText("");
			this.parent.adapter.loginView.dropdownPopup.dismiss();
			// Setting the field to null makes ToggleDropdownAction build a new popup the next time
			// it runs.
			this.parent.adapter.loginView.dropdownPopup = null;
		}
	}

	final DeleteUsernameClickListener parent;
}
