/*
 * Dialog button handler for the order-timeout prompt; it reaches the fragment through its parent
 * click listener and finishes the host activity.
 */
package com.ixtenia.framework.pay.login;

import android.content.DialogInterface;

class TimeoutDialogListener implements DialogInterface.OnClickListener {
    final PaymentChannelClickListener parent;

    TimeoutDialogListener(PaymentChannelClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.getActivity().finish();
    }
}
