/*
 * Negative-button handler of the low-denomination warning. It cancels only that warning, so the
 * card form stays open for another choice.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

// 取消按钮
class CancelClickListener2 implements DialogInterface.OnClickListener {
    final ConfirmClickListener listener;

    CancelClickListener2(ConfirmClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
