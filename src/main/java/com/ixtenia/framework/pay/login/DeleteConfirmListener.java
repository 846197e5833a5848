/*
 * Carries out a confirmed account deletion, then refreshes the form and the popup from what
 * remains in storage. It deletes the stored file named after the account at the clicked position
 * and clears the remembered last login if it was that account. It then lists the stored names
 * again. If any remain, the last one listed fills both fields and a freshly built popup is shown.
 * If none remain, both fields are emptied and the popup is dropped.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AccountDeleteClickListener owner;

    DeleteConfirmListener(AccountDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        List<String> userNames = new LocalStorage(owner.owner.context).listFileNames(new LocalStorage(owner.owner.context).getFilesPath());
        // The delete runs only while storage still lists at least one name. The position indexes
        // the adapter's list, not storage order; the two can differ because showAccountPopup may
        // have removed the last-login name from that list.
        if (userNames.size() > 0) {
            new LocalStorage(owner.owner.context).deleteFile((String) owner.owner.accounts.get(owner.position));
            SharedPreferences mPreferences = owner.owner.context.getSharedPreferences("com.wanpu.login", 0);
            String mLastLoginName = mPreferences.getString("last_login_username", "");
            String mFileName = (String) owner.owner.accounts.get(owner.position);
            // The remembered name and password are overwritten with empty strings and committed
            // synchronously. This way createLoginView and showAccountPopup no longer treat the
            // deleted account as the last login.
            if (mFileName.equals(mLastLoginName)) {
                SharedPreferences.Editor mEditor = mPreferences.edit();
                mEditor.putString("last_login_username", "");
                mEditor.putString("last_login_password", "");
                mEditor.commit();
            }
            owner.owner.owner.accountPopup.dismiss();
        }
        List<String> userNames2 = new LocalStorage(owner.owner.context).listFileNames(new LocalStorage(owner.owner.context).getFilesPath());
        if (userNames2.size() > 0) {
            owner.owner.accountEdit.setText(userNames2.get(userNames2.size() - 1));
            owner.owner.passwordEdit.setText(new LocalStorage(owner.owner.context).readFirstField(userNames2.get(userNames2.size() - 1)));
            // A new popup and adapter are built because an adapter keeps the list it was
            // constructed with and would still show the deleted name.
            owner.owner.owner.showAccountPopup(owner.owner.context, userNames2, owner.owner.owner.accountEdit, owner.owner.owner.passwordEdit);
            owner.owner.owner.accountPopup.showAsDropDown(owner.owner.owner.accountEdit);
            return;
        }
        owner.owner.accountEdit.setText("");
        owner.owner.passwordEdit.setText("");
        owner.owner.owner.accountPopup.dismiss();
        // Nulling the popup makes AccountPopupToggle build a new one the next time it runs.
        owner.owner.owner.accountPopup = null;
    }
}
