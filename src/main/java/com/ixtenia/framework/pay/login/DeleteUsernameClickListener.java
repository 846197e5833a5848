/*
 * Opens a confirmation dialog when a row's delete icon is tapped, naming the account at the stored
 * position; confirming runs ConfirmDeleteListener and cancelling runs CancelDeleteListener.
 */
package com.ixtenia.framework.pay.login;

import android.app.AlertDialog;
import android.view.View;

class DeleteUsernameClickListener implements View.OnClickListener {
	DeleteUsernameClickListener(UsernameAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				this.adapter.context);

		alertBuilder.setTitle("提示");

		alertBuilder.setMessage("您确定要删除账号"
				+ (String) this.adapter.usernames.get(this.position) + "吗？");

		alertBuilder.setPositiveButton("确定", new ConfirmDeleteListener(this));

		alertBuilder.setNeutralButton("取消", new CancelDeleteListener(this));

		alertBuilder.show();
	}

	final UsernameAdapter adapter;
	/**
	 * Index into adapter.usernames, fixed when the row was built; both dialog listeners find the
	 * account through it.
	 */
	final int position;
}
