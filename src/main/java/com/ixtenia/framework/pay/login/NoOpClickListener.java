/*
 * Click handler that does nothing; attaching it still makes the view clickable, so its taps are
 * consumed.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final BalanceFragment fragment;

    NoOpClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
