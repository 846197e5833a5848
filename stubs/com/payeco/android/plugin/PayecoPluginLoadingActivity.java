/*
 * Stand-in for the Payeco bank-card payment plugin (billing; never reports paid).
 * It takes the order ("upPay.Req"), pays nothing, and answers the way the plugin reports back:
 * a broadcast "com.wppay.bankpay.receiver" whose "upPay.Rsp" carries respCode -1 (not 0000)
 * and a "not paid" respDesc, which the app's receivers read as a failed payment. It then
 * finishes with RESULT_CANCELED.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent response = new Intent("com.wppay.bankpay.receiver");
        response.setPackage(getPackageName());
        response.putExtra("upPay.Rsp", "<upPay.Rsp><respCode>-1</respCode>"
                + "<respDesc>支付插件未安装，未支付</respDesc>"
                + "<merchantOrderAmt>0</merchantOrderAmt></upPay.Rsp>");
        sendBroadcast(response);
        setResult(RESULT_CANCELED);
        finish();
    }
}
