/*
 * Stand-in for the UnionPay payment plugin's launcher (billing; never reports paid).
 * startPayByJAR opens the given plugin activity for a result; the stand-in plugin
 * (com.unionpay.uppay.PayActivity) answers "cancel" at once, so no payment is made.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    private static final int REQUEST_PAY = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
                                     String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_PAY);
    }
}
