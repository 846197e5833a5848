/*
 * Asks the pay server about an order using only PayConnect's shared parameters. When the XML reply
 * carries resultCode "1", it reports the paid order to a PayResultListener with code 0. Any other
 * code produces nothing, and an empty reply or a parsing error produces only a log warning.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.w3c.dom.Document;

class OrderQueryTask extends AsyncTask<Void, Void, Boolean> {

    String response = "";
    final PayConnect payConnect;
    Context context;
    PayResultListener listener;

    public OrderQueryTask(PayConnect payConnect, Context context, PayResultListener listener) {
        this.payConnect = payConnect;
        this.context = context;
        this.listener = listener;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Boolean doInBackground(Void... arg0) {
        try {
            // 获取请求串
            String orderParams = payConnect.payUrlParams;
            if (PayTools.isNull(orderParams)) {
                orderParams = payConnect.buildPayParams(context);
            }
            response = payConnect.networkState.postRequest(PayConfig.decodeP(), orderParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected void onPostExecute(Boolean result) {
        try {
            if (!PayTools.isNull(response)) {
                Document document = PayTools.buildDocument(response);
                if (document != null && document.getElementsByTagName("resultCode") != null) {
                    // 返回结果
                    String orderId = PayTools.getNodeTrimValue(document.getElementsByTagName("order_id")),
                            resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("resultCode")),
                            resultMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("resultString")),
                            subject = PayTools.getNodeTrimValue(document.getElementsByTagName("Goods_Name")),
                            payType = PayTools.getNodeTrimValue(document.getElementsByTagName("Pay_Type"));


                    if ("1".equals(resultCode) && listener != null) {
                        // The pay type defaults to 0 when Pay_Type is missing or not a number. The
                        // price has no such fallback, so a bad pay_bill value throws and the
                        // listener is not called for that reply.
                        int type = 0;
                        try {
                            type = Integer.parseInt(payType);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        float price = Float.parseFloat(PayTools.getNodeTrimValue(document.getElementsByTagName("pay_bill")));
                        // Passes the server's order id, message, goods name and parsed price; for
                        // example, pay_bill "6.00" becomes 6.0f.
                        listener.onPayFinish(context, orderId, 0, resultMsg, type, price, subject);
                    }

                }
            } else {
                // An empty reply means the request failed or the server sent nothing, and it is
                // only logged.
                Log.w("LOGIN_PAY_SDK", "check server failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("LOGIN_PAY_SDK", "check server failed");
        }
    }
}
