/*
 * Polls the server for the final result of one payment and reports it to the OrderCallback.
 * onPreExecute posts a runnable that creates and shows a progress dialog. doInBackground sends the
 * DES-encoded pay_uuid, app_id, order_id and channel through a new HttpHelper with
 * PayConfig.decodeR(), up to 20 times. The channel comes from the owning PayOrderTask's
 * extraInfo3. onPostExecute closes the dialog, parses the XML reply and maps it to a callback
 * code.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import org.w3c.dom.Document;

class PayResultQueryTask extends AsyncTask<Void, Void, Boolean> {

    String orderId = "";
    String payUuid = "";
    Context context;
    String result = "";
    com.ixtenia.framework.pay.login.OrderCallback callback;
    ProgressDialog progressDialog;
    /**
     * The owning PayOrderTask; only its extraInfo3 is read here.
     */
    final PayOrderTask connect;

    public PayResultQueryTask(PayOrderTask paramPayOrderTask,
                              Context paramContext,
                              com.ixtenia.framework.pay.login.OrderCallback paramOrderCallback,
                              String paramString1, String paramString2) {
        this.connect = paramPayOrderTask;
        this.context = paramContext;
        this.payUuid = paramString1;
        this.orderId = paramString2;
        this.callback = paramOrderCallback;
    }

    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        try {
            String str = "pay_uuid="
                    + PayTools.getDesEncodeString(this.payUuid, "12345678");
            str = str + "&app_id="
                    + PayTools.getDesEncodeString("", "12345678");
            str = str + "&order_id="
                    + PayTools.getDesEncodeString(this.orderId, "12345678");
            str = str + "&channel="
                    + PayTools.getDesEncodeString(this.connect.extraInfo3, "12345678");
            // Poll the server until it answers, waiting longer after each batch of attempts
            for (int i = 0; i < 20; i++) {
                try {
                    // A thrown request is treated like an empty reply, so the loop keeps retrying
                    // instead of ending.
                    this.result = new HttpHelper(this.context).requestText(PayConfig.decodeR(),
                            str);
                } catch (Exception localException2) {
                    this.result = "";
                    localException2.printStackTrace();
                }
                // Empty or "0" counts as not ready. Attempts 0-4 sleep 5 s, attempts 5-9 sleep 10
                // s, and attempts 10-19 sleep 20 s, including the last one. Twenty unanswered
                // attempts therefore take 25 + 50 + 200 = 275 s of sleep.
                if ((PayTools.isNull(this.result)) || ("0".equals(this.result))) {
                    if (i < 5) {
                        Thread.sleep(5000L);
                    } else if (i < 10) {
                        Thread.sleep(10000L);
                    } else {
                        Thread.sleep(20000L);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception localException1) {
            // An InterruptedException from sleep lands here and stops polling, leaving whatever
            // result was last stored.
            localException1.printStackTrace();
        }
        return false;
    }

    protected void onPostExecute(Boolean paramBoolean) {
        try {
            // The field is set later by the posted runnable, so it can still be null here.
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
            }
            if (!PayTools.isNull(this.result)) {
                Document localDocument = PayTools.buildDocument(this.result);
                if ((localDocument != null)
                        && (localDocument.getElementsByTagName("Result_Code") != null)) {
                    String str1 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("Result_Code"));
                    String str2 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("Result_String"));
                    String str3 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("Result_money"));
                    String str4 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("All_money"));
                    // Both the code and the string must be non-empty, or no callback fires.
                    // "success" reports code 0 with the two amounts; any other code reports 11
                    // with both amounts "0".
                    if ((!PayTools.isNull(str1)) && (!PayTools.isNull(str2))) {
                        if ("success".equals(str1)) {
                            this.callback.onOrderCallback(this.context, 0, str2,
                                    str3, str4, this.orderId, 2);
                        } else {
                            this.callback.onOrderCallback(this.context, 11, str2, "0",
                                    "0", this.orderId, 2);
                        }
                    }
                }
            } else {
                // A reply that is still empty after polling ends with an info dialog and no
                // callback.
                PayTools.showDialog(this.context, "", "", android.R.drawable.ic_dialog_info);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            // Any failure in parsing or in the callback closes the progress dialog and shows the
            // same info dialog.
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
            }
            PayTools.showDialog(this.context, "", "", android.R.drawable.ic_dialog_info);
        }
    }

    protected void onPreExecute() {
        // A Handler created here binds to the thread that called execute, so the dialog is created
        // on that thread after onPreExecute returns.
        Handler localHandler = new Handler();
        localHandler.post(new ShowQueryProgressRunnable(this));
        super.onPreExecute();
    }
}
