/*
 * Shows a long toast on the Payeco task's context saying there was a network error and asking the
 * user to re-enter payment or pay later.
 */
package com.ixtenia.framework.pay;

import android.widget.Toast;

class PayecoNetworkErrorToast implements Runnable {
    final PayecoPayTask balanceConnect;

    PayecoNetworkErrorToast(PayecoPayTask paramPayecoPayTask) {
        balanceConnect = paramPayecoPayTask;
    }

    @Override
    public void run() {
        Toast.makeText(balanceConnect.context, "网络异常！请您尝试重新进入支付系统或稍后支付！", Toast.LENGTH_LONG).show();
    }
}
