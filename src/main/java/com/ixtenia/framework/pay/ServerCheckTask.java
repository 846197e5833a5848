/*
 * Asks the server, sending only the connect parameters, whether a payment result is waiting, and
 * reports it through PayResultListener.onPayFinish. doInBackground sends the cached or freshly
 * built parameter string via PayConfig.decodeP(). onPostExecute parses the XML reply for order_id,
 * resultCode, resultString, Goods_Name, Pay_Type and pay_bill. Failures are only logged as "check
 * server failed".
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.w3c.dom.Document;

class ServerCheckTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    PayResultListener listener;
    String result = "";
    final BalanceConnect connect;

    public ServerCheckTask(BalanceConnect paramBalanceConnect, Context paramContext, PayResultListener paramPayResultListener) {
        this.connect = paramBalanceConnect;
        this.context = paramContext;
        this.listener = paramPayResultListener;
    }

    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        try {
            String params = this.connect.appPidCache;
            if (PayTools.isNull(params)) {
                params = this.connect.buildConnectParams(this.context);
            }
            this.result = BalanceConnect.networkHelper.requestText(
                    PayConfig.decodeP(),
                    params);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return false;
    }

    protected void onPostExecute(Boolean paramBoolean) {
        try {
            if (!PayTools.isNull(this.result)) {
                Document localDocument = PayTools.buildDocument(this.result);
                if ((localDocument != null) && (localDocument.getElementsByTagName("resultCode") != null)) {
                    String str1 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("order_id"));
                    String str2 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("resultCode"));
                    String str3 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("resultString"));
                    String str4 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("Goods_Name"));
                    String str5 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("Pay_Type"));
                    // Only resultCode "1" with a listener present is reported; any other code is
                    // ignored without a log. The status passed to onPayFinish is always 0.
                    if (("1".equals(str2)) && (this.listener != null)) {
                        int i = 0;
                        try {
                            // A missing or non-numeric Pay_Type falls back to 0 instead of
                            // dropping the report.
                            i = Integer.parseInt(str5);
                        } catch (Exception localException2) {
                            i = 0;
                            localException2.printStackTrace();
                        }


                        float str6;
                        // pay_bill has no fallback: "12.50" gives 12.5f, but an absent or
                        // non-numeric value throws. The outer catch then logs a failure, and
                        // onPayFinish is not called.
                        str6 = Float.parseFloat(PayTools.getNodeTrimValue(localDocument.getElementsByTagName("pay_bill")));

                        this.listener.onPayFinish(this.context, str1, 0, str3, i, str6, str4);
                    }
                }
            } else {
                Log.w("LOGIN_PAY_SDK", "check server failed");
            }
        } catch (Exception localException1) {
            localException1.printStackTrace();
            Log.w("LOGIN_PAY_SDK", "check server failed");
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
