/*
 * Back button handler for RegisterDialog. It clears the owner's busy flag and, when a listener was
 * given, reports the fixed string "registback" to it. It closes nothing itself.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class RegisterBackClickListener implements View.OnClickListener {
    final RegisterDialog owner;
    final StringCallback backListener;

    RegisterBackClickListener(RegisterDialog owner, StringCallback backListener) {
        this.owner = owner;
        this.backListener = backListener;
    }

    @Override
    public void onClick(View v) {
        owner.busy = false;
        if (backListener != null) {
            backListener.onResult("registback");
        }
    }
}
