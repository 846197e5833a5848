/*
 * Validates the login form when the login button is clicked and starts a LoginTask if every check
 * passes. The fields hold the payment details captured when PayLoginDialog built the view. They
 * are passed unchanged to the task so it can open the payment dialog after a successful login. A
 * failing check shows a short toast and stops.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ixtenia.framework.pay.PayResultListener;

class LoginClickListener implements View.OnClickListener {
    final PayLoginDialog owner;
    final Context context;
    final PayResultListener listener;
    final PayLoginCallback loginCallback;
    final String payBody;
    final String payDesc;
    final String payNote;
    final String payTitle;
    final String orderNo;
    final float amount;

    LoginClickListener(PayLoginDialog owner, Context context, String payTitle, String payBody, String payNote, String payDesc, float amount, String orderNo, PayResultListener payResultListener, PayLoginCallback payLoginCallback) {
        this.owner = owner;
        this.context = context;
        this.payTitle = payTitle;
        this.payBody = payBody;
        this.payNote = payNote;
        this.payDesc = payDesc;
        this.amount = amount;
        this.orderNo = orderNo;
        this.listener = payResultListener;
        this.loginCallback = payLoginCallback;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View paramView) {
        String mName = this.owner.accountEdit.getText().toString();
        String mPass = this.owner.passwordEdit.getText().toString();
        // Checks run in a fixed order and only the first failure is reported. Both the name and
        // the password must be 6 to 30 characters inclusive, so length 30 passes and 31 fails.
        if (mName == null || "".equals(mName)) {
            Toast.makeText(this.context, "请选择账号", Toast.LENGTH_SHORT).show();
        } else if (mPass == null || "".equals(mPass)) {
            Toast.makeText(this.context, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (mName.length() < 6) {
            Toast.makeText(this.context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (!ScreenHelper.getInstance(this.context).isValidAccount(mName)) {
            Toast.makeText(this.context, "账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (mName.length() > 30) {
            Toast.makeText(this.context, "账号长度最大30位，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (mPass.length() < 6) {
            Toast.makeText(this.context, "密码长度至少6位，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (mPass.length() > 30) {
            Toast.makeText(this.context, "密码长度最大30位，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!ScreenHelper.getInstance(this.context).isValidPassword(mPass)) {
            Toast.makeText(this.context, "密码只能为数字或字母，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            // The name goes into the payMoney slot and the password into payDesc. LoginTask reads
            // them back through the same getters, so both sides must stay in step.
            PayInfo loginInfo = new PayInfo();
            loginInfo.setPayMoney(mName);
            loginInfo.setPayDesc(mPass);
            // Passing owner.dialog lets the task dismiss the login dialog on success. The empty
            // Void[] matters because doInBackground casts its argument array to Void[].
            new LoginTask(context, owner.dialog, loginInfo, payTitle, payBody, payNote, payDesc, amount, orderNo, listener, loginCallback).execute(new Void[0]);
        }
    }
}
