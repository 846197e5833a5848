/*
 * Fills the login form from the drop-down row the user picked. It copies the account name at this
 * row's position into the account field, loads that account's stored value through
 * LocalStorage.readFirstField into the password field, and then closes the popup.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {
    final AccountListAdapter owner;
    final int position;

    AccountItemClickListener(AccountListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View paramView) {
        owner.accountEdit.setText((CharSequence) owner.accounts.get(position));
        String userName = (String) owner.accounts.get(position);
        String password = new LocalStorage(owner.context).readFirstField(userName);
        owner.passwordEdit.setText(password);
        owner.owner.accountPopup.dismiss();
    }
}
