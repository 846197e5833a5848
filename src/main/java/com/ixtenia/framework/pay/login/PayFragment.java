/*
 * Fragment that shows the payment-success view built by LoginDialogView. Its factory methods store
 * the context, order details and result listener in static fields, and onCreateView reads them
 * back. Because the fields are static, every instance shares them and the latest factory call
 * wins. onDestroy clears the stored context when it is this fragment's own activity.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenia.framework.pay.PayResultListener;

public class PayFragment extends Fragment {
    static Context appContext;
    static PayResultListener resultListener;

    static String orderId = "";
    static String payType = "";
    static String description = "";
    static String extraData = "";
    static String payChannel = "";
    static String callbackUrl = "";
    static String userId = "";
    static String productName = "";
    static String appId = "";
    static float amount = 0;

    public static PayFragment newInstance(Context context, float amount) {
        PayFragment f = new PayFragment();
        appContext = context;
        // amount is static, so this assignment through the instance sets the shared value.
        f.amount = amount;
        return f;
    }

    public static PayFragment newInstanceWithDetails(Context context, String orderId,
                                                     String paymentType, String subject, String extraData,
                                                     float amount, String callbackUrl, PayResultListener listener) {
        PayFragment f = new PayFragment();
        appContext = context;
        f.orderId = orderId;
        f.payType = paymentType;
        f.description = subject;
        f.extraData = extraData;
        f.amount = amount;
        f.callbackUrl = callbackUrl;
        f.resultListener = listener;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static context is cleared only when it is this fragment's activity, so a context
        // stored for another activity is kept.
        if (appContext == getActivity()) {
            appContext = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LoginDialogView view = new LoginDialogView();
        // Uses the stored context when present, otherwise the host activity. LoginDialogView casts
        // whichever it gets to Activity.
        return view.createView(appContext != null ? appContext : getActivity(),
                orderId, payType, description, extraData, amount, callbackUrl, resultListener, this);
    }


}
