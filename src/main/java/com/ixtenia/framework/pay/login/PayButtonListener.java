/*
 * Handles the pay button: it pays from the wallet through PayConnect.wapsPay with the order data
 * held in BalanceFragment's statics, or shows a toast when the balance is short.
 */
package com.ixtenia.framework.pay.login;

import android.view.View;
import android.widget.Toast;

import com.ixtenia.framework.pay.PayConnect;

class PayButtonListener implements View.OnClickListener {
    final BalanceFragment fragment;

    PayButtonListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The comparison is strict, so a balance equal to the amount pays: 5.00 against 5.00
        // proceeds, while 4.99 against 5.00 shows the toast.
        if (BalanceFragment.balance < BalanceFragment.amount) {
            Toast.makeText(fragment.getActivity(), "\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u60a8\u5145\u503c\u540e\u518d\u652f\u4ed8\uff01", Toast.LENGTH_LONG).show();
        } else {
            PayConnect.getInstance(fragment.getActivity()).wapsPay(fragment.getActivity(),
                    BalanceFragment.orderId, BalanceFragment.payDescription, BalanceFragment.amount, BalanceFragment.goodsName,
                    BalanceFragment.payExtra, BalanceFragment.payRemark, BalanceFragment.payInfo);
        }
    }
}
