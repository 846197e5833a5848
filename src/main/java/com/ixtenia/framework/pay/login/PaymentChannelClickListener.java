/*
 * Starts a wallet recharge for one channel row: the constructor fixes the recharge amount,
 * account, goods name and subject, and each click makes a new order id from the current time and
 * calls BalanceFragment.payByChannel with the row index and the channel id list. The amount is
 * copied from BalanceFragment.amount when the row is built, so a later change reaches it only
 * after the rows are built again.
 */
package com.ixtenia.framework.pay.login;

import android.app.AlertDialog;
import android.view.View;

import com.ixtenia.framework.pay.PayConnect;
import com.ixtenia.framework.pay.PayTools;

import java.util.List;

class PaymentChannelClickListener implements View.OnClickListener
{
    final BalanceFragment fragment;
    String orderId;
    String payAccount;
    String goodsName;
    float amount;
    String payName;
    String remark;
    String subject;
    String extra;
    /**
     * Row index in the adapter, not a channel id; payByChannel maps it through channelIds.
     */
    int channel;
    List channelIds;

    PaymentChannelClickListener(BalanceFragment fragment, int channel, List channelIds)
    {
        this.fragment = fragment;
        this.orderId = "";
        this.payAccount = "";
        this.goodsName = "";
        this.amount = 0.0F;
        this.payName = "";
        this.remark = "";
        this.subject = "";
        this.extra = "";
        this.channel = channel;
        this.channelIds = channelIds;
        this.amount = BalanceFragment.amount;
        this.payName = PayConnect.PAY_NAME;
        // Account string read from LocalStorage under the pay name and passed on as the args of
        // the recharge.
        this.payAccount = new LocalStorage(fragment.getActivity()).readSecondField(this.payName);
        this.goodsName = "\u4f59\u989d\u94b1\u5305";
        this.subject = "\u4f59\u989d\u94b1\u5305\u5145\u503c";
        this.extra = "";
    }

    @Override
    public void onClick(View v)
    {
        // Millisecond timestamp as decimal text, so two taps in the same millisecond share an id.
        this.orderId = System.currentTimeMillis() + "";
        // If the id is judged empty, a dialog offers only a button that finishes the host
        // activity.
        if (PayTools.isNull(this.orderId)) {
            new AlertDialog.Builder(fragment.getActivity()).setTitle("\u63d0\u793a").setMessage("\u8ba2\u5355\u5df2\u8d85\u65f6\uff0c\u8bf7\u8fd4\u56de\u91cd\u8bd5").setPositiveButton("\u786e\u5b9a", new TimeoutDialogListener(this)).create().show();
        } else {
            // Indices 0 to 4 all make the same call; a row index of 5 or more does nothing.
            switch (this.channel) {
                case 0: {
                    BalanceFragment balanceFragment = this.fragment;
                    // subject goes in as the remark argument, and the shared recharge callback as
                    // the order callback.
                    balanceFragment.payByChannel(this.fragment.getActivity(), this.orderId, this.payAccount, this.amount, this.goodsName, this.subject, this.extra, BalanceFragment.getRechargeCallback(), this.channel, this.channelIds);
                    break;
                }
                case 1: {
                    BalanceFragment balanceFragment = this.fragment;
                    balanceFragment.payByChannel(this.fragment.getActivity(), this.orderId, this.payAccount, this.amount, this.goodsName, this.subject, this.extra, BalanceFragment.getRechargeCallback(), this.channel, this.channelIds);
                    break;
                }
                case 2: {
                    BalanceFragment balanceFragment = this.fragment;
                    balanceFragment.payByChannel(this.fragment.getActivity(), this.orderId, this.payAccount, this.amount, this.goodsName, this.subject, this.extra, BalanceFragment.getRechargeCallback(), this.channel, this.channelIds);
                    break;
                }
                case 3: {
                    BalanceFragment balanceFragment = this.fragment;
                    balanceFragment.payByChannel(this.fragment.getActivity(), this.orderId, this.payAccount, this.amount, this.goodsName, this.subject, this.extra, BalanceFragment.getRechargeCallback(), this.channel, this.channelIds);
                    break;
                }
                case 4: {
                    BalanceFragment balanceFragment = this.fragment;
                    balanceFragment.payByChannel(this.fragment.getActivity(), this.orderId, this.payAccount, this.amount, this.goodsName, this.subject, this.extra, BalanceFragment.getRechargeCallback(), this.channel, this.channelIds);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
