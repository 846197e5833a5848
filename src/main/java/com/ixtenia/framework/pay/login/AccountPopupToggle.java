/*
 * Toggles the saved-account drop-down when the account input fires this callback. It re-reads the
 * stored account names from LocalStorage on every call. If a popup already exists, it is shown
 * under the account field or dismissed. If there is none, showAccountPopup builds it first. When
 * no names are stored, a toast is shown instead.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

class AccountPopupToggle implements PayConfirmCallback {
    final PayLoginDialog owner;
    final Context context;

    AccountPopupToggle(PayLoginDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override // com.ixtenia.framework.pay.login.PayConfirmCallback
    public void onConfirm() {
        List<String> userNames = new LocalStorage(this.context).listFileNames(new LocalStorage(this.context).getFilesPath());
        if (this.owner.accountPopup != null && userNames.size() > 0) {
            if (!this.owner.accountPopup.isShowing()) {
                this.owner.accountPopup.showAsDropDown(this.owner.accountEdit);
            } else {
                this.owner.accountPopup.dismiss();
            }
        } else if (userNames.size() > 0) {
            // showAccountPopup assigns a brand-new PopupWindow to owner.accountPopup. That window
            // is not showing yet, so in practice this branch always ends by showing it.
            this.owner.showAccountPopup(context, userNames, owner.accountEdit, owner.passwordEdit);
            if (!this.owner.accountPopup.isShowing()) {
                this.owner.accountPopup.showAsDropDown(this.owner.accountEdit);
            } else {
                this.owner.accountPopup.dismiss();
            }
        } else {
            Toast.makeText(context, "您好，暂时没有用户供您选择", Toast.LENGTH_SHORT).show();
        }
    }
}
