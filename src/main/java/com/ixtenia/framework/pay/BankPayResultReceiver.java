/*
 * Handles one bank-pay result broadcast. It pulls respCode, respDesc and merchantOrderAmt out of
 * the payload text by tag search. On "0000" it starts a RechargeQueryTask2 to confirm the order
 * with the server; any other code goes straight to the OrderCallback. The receiver unregisters
 * itself after any broadcast it gets, so it has to be registered again for each payment.
 */
package com.ixtenia.framework.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class BankPayResultReceiver extends BroadcastReceiver {
    String orderId = "";
    String goodsName = "";
    String cpOrderNo = "";
    String goodsDesc = "";
    String userId = "";
    /**
     * The amount from the constructor is kept as the fallback when merchantOrderAmt cannot be
     * parsed from the payload.
     */
    float amount;
    com.ixtenia.framework.pay.login.OrderCallback callback;
    final BalanceConnect connect;
    String payType;

    BankPayResultReceiver(BalanceConnect paramBalanceConnect, String paramString1, com.ixtenia.framework.pay.login.OrderCallback paramOrderCallback, float paramFloat, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6) {
        this.connect = paramBalanceConnect;
        this.orderId = paramString1;
        this.callback = paramOrderCallback;
        this.amount = paramFloat;
        this.goodsName = paramString2;
        this.cpOrderNo = paramString3;
        this.payType = paramString5;
        this.goodsDesc = paramString4;
        this.userId = paramString6;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        if ("com.wppay.bankpay.receiver".equals(paramIntent.getAction())) {
            String str1 = paramIntent.getExtras().getString("");
            if (!PayTools.isNull(str1)) {
                String str2 = "";
                String str3 = "";
                float f = this.amount;
                try {
                    // Tags are found with plain indexOf, not an XML parser, e.g.
                    // "<respCode>0000</respCode>" yields "0000". A missing tag makes indexOf
                    // return -1, so substring throws and the catch ends parsing. Fields parsed
                    // before the failure keep their values; the rest keep their defaults.
                    str2 = str1.substring(str1.indexOf("<respCode>") + "<respCode>".length(), str1.indexOf("</respCode>"));
                    str3 = str1.substring(str1.indexOf("<respDesc>") + "<respDesc>".length(), str1.indexOf("</respDesc>"));
                    f = Float.parseFloat(str1.substring(str1.indexOf("<merchantOrderAmt>") + "<merchantOrderAmt>".length(), str1.indexOf("</merchantOrderAmt>")));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                // Success is decided only by respCode; the description and amount do not affect
                // the branch.
                if ("0000".equals(str2)) {
                    new RechargeQueryTask2(this.connect, paramContext, this.callback, this.userId, this.orderId).execute(new Void[0]);
                } else {
                    if (this.callback != null) {
                        // The response code is passed on as an int, so respCode must be numeric
                        // here; the last argument is 1, where PayResultQueryTask passes 2.
                        this.callback.onOrderCallback(paramContext, Integer.parseInt(str2), str3, "", "", this.orderId, 1);
                    }
                }
            } else {
                Toast.makeText(paramContext, "", Toast.LENGTH_LONG).show();
            }
        }
        // This runs for any action received, so the first broadcast of any kind ends the
        // registration.
        paramContext.unregisterReceiver(this);
    }
}
