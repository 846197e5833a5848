/*
 * Dialog button handler that finishes the activity hosting the fragment, used when no payment
 * channel is available.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final BalanceFragment fragment;

    ExitDialogListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
