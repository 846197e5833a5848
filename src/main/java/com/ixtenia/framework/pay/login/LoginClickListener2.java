/*
 * Checks the entered username and password when the login button is pressed and, if every check
 * passes, starts a LoginTask with them. The checks run in a fixed order, and only the first
 * failure is reported, as a short toast.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class LoginClickListener2 implements View.OnClickListener {
	LoginClickListener2(LoginView loginView, Context context, PayLoginCallback callback) {
		this.loginView = loginView;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		String userName = this.loginView.usernameEdit.getText().toString();
		String passWord = this.loginView.passwordEdit.getText().toString();
		// The order is: emptiness first, then the username's characters, the username's length,
		// the password's length and last the password's characters.
		if ((userName == null) || ("".equals(userName))) {
			Toast.makeText(this.context, "请选择账号", Toast.LENGTH_SHORT).show();
		} else if ((passWord == null) || ("".equals(passWord))) {
			Toast.makeText(this.context, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!ScreenHelper.getInstance(this.context).isValidUsername(
				userName)) {
			Toast.makeText(this.context, "账号中包含特殊字符，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (userName.length() < 6) {
			Toast.makeText(this.context, "账号长度至少6位，请重新输入！",
					Toast.LENGTH_SHORT).show();
		} else if (userName.length() > 30) {
			Toast.makeText(this.context, "账号长度最大30位，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (passWord.length() < 6) {
			Toast.makeText(this.context, "密码长度至少6位，请重新输入！",
					Toast.LENGTH_SHORT).show();
		} else if (passWord.length() > 30) {
			Toast.makeText(this.context, "密码长度最大30位，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (!ScreenHelper.getInstance(this.context)
				.isValidPassword(passWord)) {
			Toast.makeText(this.context, "密码只能为数字或字母，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else {
			// The username goes into PayInfo's pay-money field and the password into its
			// pay-description field, and LoginTask receives that object.
			PayInfo info = new PayInfo();
			info.setPayMoney(userName);
			info.setPayDesc(passWord);
			new LoginTask(context, info, callback).execute(new Void[0]);
		}
	}

	final Context context;
	final LoginView loginView;
	final PayLoginCallback callback;
}
