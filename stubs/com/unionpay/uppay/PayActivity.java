/*
 * Stand-in for the UnionPay payment plugin's screen (billing; never reports paid).
 * It finishes at once with RESULT_CANCELED and the extra pay_result = "cancel", which the
 * caller (PayView.onActivityResult) reads as a cancelled payment.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
