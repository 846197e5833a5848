/*
 * Warns about the RegisterDialog account in a short toast when the user presses on the password
 * field. Each touch refreshes the owner's account and password strings. On ACTION_DOWN, unless
 * busy, an empty account gets one warning; otherwise length under 6, special characters and length
 * over 30 are checked in that order. Unlike AccountTouchListener, the minimum length is checked
 * before special characters, so "ab#" reports the length message here.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class RegisterTouchListener implements View.OnTouchListener {
    final RegisterDialog owner;
    final Context context;

    RegisterTouchListener(RegisterDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Copied on every action, not only ACTION_DOWN, so the owner's strings follow the fields.
        owner.account = owner.accountInput.getText().toString();
        owner.password = owner.passwordInput.getText().toString();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (owner.busy) {
                    break;
                }
                if (ScreenHelper.getInstance(context).isNotEmpty(owner.account)) {
                    // Accepted lengths are 6 to 30 inclusive: "user1" (5) warns here, while a
                    // 31-character account passes this check and the special-character check and
                    // warns only at the last one.
                    if (owner.account.length() < 6) {
                        Toast.makeText(context, "\u8d26\u53f7\u957f\u5ea6\u81f3\u5c11\u516d\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!ScreenHelper.getInstance(context).hasNoSpecialChars(owner.account)) {
                        Toast.makeText(context, "\u8d26\u53f7\u4e2d\u5305\u542b\u7279\u6b8a\u5b57\u7b26\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // No break is needed after this last check, because the case ends right after
                    // the if.
                    if (owner.account.length() > 30) {
                        Toast.makeText(context, "\u8d26\u53f7\u957f\u5ea6\u6700\u591a30\u4f4d,\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Returns false so the touch still reaches the password field for focus.
        return false;
    }
}
