/*
 * Click handler for the telephone text: it asks PayTools to start a call to a fixed number through
 * the host activity.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;

import com.ixtenia.framework.pay.PayTools;

class ServiceCallListener implements View.OnClickListener {
    final BalanceFragment fragment;

    ServiceCallListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new PayTools(fragment.getActivity()).callTel("01000000000");
    }
}
