/*
 * Handles the result of a wallet recharge. On code 0 it writes the new balance into
 * BalanceFragment's static field and its balance view when that view exists, asks the pager
 * adapter to refresh, shows a toast and then forwards the result to PayView's balance pay
 * listener; any other code only toasts msg.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.widget.Toast;

import com.ixtenia.framework.pay.PayTools;
import com.ixtenia.framework.pay.PayView;

class RechargeResultCallback implements OrderCallback
{
    final BalanceFragment fragment;

    RechargeResultCallback(BalanceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onOrderCallback(Context context, int code, String msg, String orderId, String amount, String extra, int channelId)
    {
        if (code == 0)
        {
            String total;
            String finalAmount;
            // Without a view, the raw arguments are forwarded unchanged; with one, empty values
            // become "0" first.
            if (fragment.balanceView != null)
            {
                total = PayTools.isNull(orderId) ? "0" : orderId;
                finalAmount = PayTools.isNull(amount) ? "0" : amount;
                try
                {
                    // The amount argument is taken as the new balance; a non-numeric value throws
                    // here, is caught, and leaves both the balance and the view unchanged.
                    BalanceFragment.balance = Float.parseFloat(finalAmount);
                    BalanceFragment balanceFragment = fragment;
                    balanceFragment.balanceView.setText("\uffe5" + PayTools.getDecFormat(BalanceFragment.balance));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (new BalanceDialogFragment().getPagerAdapter() != null)
                {
                    new BalanceDialogFragment().getPagerAdapter().notifyDataSetChanged();
                }
                Toast.makeText(context, "\u5145\u503c\u6210\u529f " + total + " \u5143", Toast.LENGTH_SHORT).show();
            }
            else
            {
                total = orderId;
                finalAmount = amount;
            }
            try
            {
                // Failures in the forwarding listener are caught and logged, so the balance
                // already written stays in place.
                new PayView().getMyBalancePayResultListener().onOrderCallback(context, code, msg, total, finalAmount, extra, channelId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
