/*
 * Asks the user to confirm deleting one saved account from the drop-down list. A click on a row's
 * delete icon opens an alert that names the account at this row's position. The confirm button is
 * handled by DeleteConfirmListener and the neutral button by DeleteCancelListener.
 */
package com.ixtenia.framework.pay.login;

import android.app.AlertDialog;
import android.view.View;

class AccountDeleteClickListener implements View.OnClickListener {
    final AccountListAdapter owner;
    final int position;

    AccountDeleteClickListener(AccountListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View paramView) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.context);
        dialog.setTitle("提示");
        dialog.setMessage("您确定要删除账号" + (String) owner.accounts.get(position) + "吗？");
        dialog.setPositiveButton("确定", new DeleteConfirmListener(this));
        dialog.setNeutralButton("取消", new DeleteCancelListener(this));
        dialog.show();
    }
}
