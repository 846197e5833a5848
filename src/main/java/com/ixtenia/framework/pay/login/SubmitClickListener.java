/*
 * Validates the BalanceRegisterDialog form on submit. When every check passes, it starts a
 * RegisterTask carrying the payment details captured when the dialog was built. Checks run in a
 * fixed order, account first and then password, and the first failure shakes the field, shows a
 * toast and returns. The dialog reference is read from the owner at click time, so the task can
 * dismiss the dialog that show created.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.ixtenia.framework.pay.PayResultListener;

class SubmitClickListener implements View.OnClickListener {
    /**
     * The fields after owner and context are passed unchanged to RegisterTask.
     */
    final BalanceRegisterDialog owner;
    final Context context;
    final String subject;
    final String body;
    final String orderId;
    final String callbackInfo;
    final float amount;
    /**
     * Holds the dialog's showUrl argument.
     */
    final String extraData;
    final PayResultListener resultListener;
    final PayLoginCallback orderCallback;
    final LoginCallback loginCallback;

    SubmitClickListener(BalanceRegisterDialog owner, Context context, String subject, String body,
                        String orderId, String callbackInfo, float amount, String extraData,
                        PayResultListener resultListener, PayLoginCallback orderCallback, LoginCallback loginCallback) {
        this.owner = owner;
        this.context = context;
        this.subject = subject;
        this.body = body;
        this.orderId = orderId;
        this.callbackInfo = callbackInfo;
        this.amount = amount;
        this.extraData = extraData;
        this.resultListener = resultListener;
        this.orderCallback = orderCallback;
        this.loginCallback = loginCallback;
    }

    @Override
    public void onClick(View v) {
        // Ten sine cycles over 1000ms move the field between -10 and +10 pixels, one swing every
        // 100ms.
        TranslateAnimation shake = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
        shake.setDuration(1000);
        shake.setInterpolator(new CycleInterpolator(10.0f));
        // Read fresh on each click, so text typed after the last touch is checked.
        owner.account = owner.accountInput.getText().toString();
        owner.password = owner.passwordInput.getText().toString();
        // An empty account stops here and never reaches the special-character or length checks.
        if (!ScreenHelper.getInstance(context).isNotEmpty(owner.account)) {
            owner.accountInput.startAnimation(shake);
            Toast.makeText(context, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        if (!ScreenHelper.getInstance(context).hasNoSpecialChars(owner.account)) {
            owner.accountInput.startAnimation(shake);
            Toast.makeText(context, "\u8d26\u53f7\u4e2d\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_LONG).show();
            return;
        }
        // Accepted lengths are 6 to 30 inclusive: "user1" (5) fails here, "user01" passes, and a
        // 31-character name fails at the next check.
        if (owner.account.length() < 6) {
            owner.accountInput.startAnimation(shake);
            Toast.makeText(context, "\u8d26\u53f7\u957f\u5ea6\u81f3\u5c116\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        if (owner.account.length() > 30) {
            owner.accountInput.startAnimation(shake);
            Toast.makeText(context, "\u8d26\u53f7\u957f\u5ea6\u6700\u591a30\u4f4d,\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_LONG).show();
            return;
        }
        // Password checks start only once the account is valid: not empty, then 6 to 30
        // characters, then letters and digits only.
        if (!ScreenHelper.getInstance(context).isNotEmpty(owner.password)) {
            owner.passwordInput.startAnimation(shake);
            Toast.makeText(context, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        if (owner.password.length() < 6) {
            owner.passwordInput.startAnimation(shake);
            Toast.makeText(context, "\u5bc6\u7801\u957f\u5ea6\u81f3\u5c116\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        if (owner.password.length() > 30) {
            owner.passwordInput.startAnimation(shake);
            Toast.makeText(context, "\u5bc6\u7801\u957f\u5ea6\u6700\u591a30\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_LONG).show();
            return;
        }
        // Checked after length, so a 3-character password with symbols reports the length message.
        boolean isAlphanumeric = ScreenHelper.getInstance(context).isAlphanumeric(owner.password);
        if (!isAlphanumeric) {
            owner.passwordInput.startAnimation(shake);
            Toast.makeText(context, "\u5bc6\u7801\u53ea\u80fd\u4e3a\u6570\u5b57\u6216\u5b57\u6bcd\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_LONG).show();
            return;
        }
        // setPayMoney holds the account and setPayDesc the password; RegisterTask reads them back
        // through the getters when it saves the login line.
        PayInfo userInfo = new PayInfo();
        userInfo.setPayMoney(owner.account);
        userInfo.setPayDesc(owner.password);
        // owner.dialog is null if the view was built without show, and RegisterTask then skips
        // dismissing. The float amount is truncated to int inside RegisterTask.
        new RegisterTask(owner.dialog, context, userInfo, subject, body, orderId, callbackInfo, amount, extraData, resultListener, orderCallback, loginCallback).execute();
    }
}
