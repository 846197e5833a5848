/*
 * Handles the confirm button on the payment-success dialog. It first dismisses the dialog fragment
 * that holds its fragment, then reports the outcome to a PayResultListener. When payType is "1" it
 * reports status 0 with the real amount, and if no listener was given it uses the one held by
 * PayView. For any other payType it reports status 11 with amount 0, and only when a listener was
 * given. LoginDialogView supplies all these values when it builds the listener.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.ixtenia.framework.pay.PayResultListener;
import com.ixtenia.framework.pay.PayView;

class ConfirmClickListener implements View.OnClickListener {
    final LoginDialogView owner;
    final Fragment fragment;
    final String payType;
    final PayResultListener listener;
    final Context context;
    final String orderId;
    final String subject;
    final float amount;
    final String extraData;

    ConfirmClickListener(LoginDialogView view, Fragment fragment,
                         String payType, PayResultListener resultListener, Context context,
                         String orderId, String subject, float amount, String extraData) {
        this.owner = view;
        this.fragment = fragment;
        this.payType = payType;
        this.listener = resultListener;
        this.context = context;
        this.orderId = orderId;
        this.subject = subject;
        this.amount = amount;
        this.extraData = extraData;
    }

    @Override
    public void onClick(View v) {
        // The parent fragment is cast to DialogFragment, so a parent of any other type throws
        // ClassCastException here before anything is reported.
        BalanceDialogFragment.dismissFragment((DialogFragment) fragment
                .getParentFragment());

        Log.e("pay", payType);
        if ("1".equals(payType)) {
            if (listener == null) {
                Log.e("pay", "回调函数为空！");
                // Exceptions from the callback are caught and printed, so a failing listener does
                // not escape the click handler.
                try {
                    PayView.getPayResultListener().onPayFinish(
                            context,
                            orderId,
                            0,
                            subject, 5, amount, extraData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    listener.onPayFinish(context, orderId, 0,
                            subject, 5, amount, extraData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no listener this branch reports nothing, and unlike the branches above it does
            // not catch exceptions from the callback.
            if (listener != null) {
                listener.onPayFinish(context, orderId, 11,
                        subject, 5, 0, extraData);
            }
        }
    }
}
