/*
 * Validates the account and password typed into a RegisterDialog and, when both pass, starts a
 * RegisterTask with them. Checks run in a fixed order and stop at the first failure. A failure
 * shakes the field at fault and shows a toast naming the rule.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

class PayClickListener implements View.OnClickListener {
    final RegisterDialog form;
    final Context context;
    final PayLoginCallback callback;
    final LoginCallback host;

    PayClickListener(RegisterDialog dialog, Context context,
                     PayLoginCallback payCallback, LoginCallback loginCb) {
        this.form = dialog;
        this.context = context;
        this.callback = payCallback;
        this.host = loginCb;
    }

    @Override
    public void onClick(View v) {
        // The shake shifts the view up to 10 px right and back, cycling 10 times over 1000 ms, so
        // each cycle lasts 100 ms.
        TranslateAnimation mAnimation = new TranslateAnimation(0, +10, 0, 0);
        mAnimation.setDuration(1000);
        mAnimation.setInterpolator(new CycleInterpolator(10));
        // The input is copied into the dialog before validation, so its fields hold the latest
        // text even when a check fails.
        form.account = form.accountInput.getText().toString();
        form.password = form.passwordInput.getText().toString();
        if (!ScreenHelper.getInstance(context).isNotEmpty(form.account)) {
            form.accountInput.startAnimation(mAnimation);
            Toast.makeText(context, "账号不能为空！", Toast.LENGTH_SHORT).show();
        } else if (!ScreenHelper.getInstance(context).hasNoSpecialChars(form.account)) {
            form.accountInput.startAnimation(mAnimation);
            Toast.makeText(context, "账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT)
                    .show();
        } else if (form.account.length() < 6) {
            form.accountInput.startAnimation(mAnimation);
            Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_SHORT)
                    .show();
        } else if (!ScreenHelper.getInstance(context).hasNoSpecialChars(form.account)) {
            form.accountInput.startAnimation(mAnimation);
            Toast.makeText(context, "账号中包含特殊字符，请重新输入", Toast.LENGTH_SHORT)
                    .show();
        } else if (form.account.length() > 30) {
            form.accountInput.startAnimation(mAnimation);
            Toast.makeText(context, "账号长度最多30位,请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!ScreenHelper.getInstance(context).isNotEmpty(form.password)) {
            form.passwordInput.startAnimation(mAnimation);
            Toast.makeText(context, "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (form.password.length() < 6) {
            form.passwordInput.startAnimation(mAnimation);
            Toast.makeText(context, "密码长度至少6位，请重新输入！", Toast.LENGTH_SHORT)
                    .show();
        } else if (form.password.length() > 30) {
            form.passwordInput.startAnimation(mAnimation);
            Toast.makeText(context, "密码长度最多30位，请重新输入", Toast.LENGTH_SHORT)
                    .show();
        } else if (!ScreenHelper.getInstance(context).isAlphanumeric(form.password)) {
            form.passwordInput.startAnimation(mAnimation);
            Toast.makeText(context, "密码只能为数字或字母，请重新输入", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The account goes into payMoney and the password into payDesc, which is where
            // LoginRequests reads them from.
            PayInfo payInfo = new PayInfo();
            payInfo.setPayMoney(form.account);
            payInfo.setPayDesc(form.password);

            // The task gets null as its first argument, plus the two callbacks this listener was
            // built with.
            RegisterTask registerTask = new RegisterTask(null, context,
                    payInfo, callback, host);
            registerTask.execute();
        }
    }
}
