/*
 * Sends an order confirmation with the order id and pay type to the pay server. When the reply is
 * empty, it retries once through PayConnect.confirm, guarded by the shared confirmEnabled flag.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

class ConfirmOrderTask extends AsyncTask<Void, Void, Boolean> {

    String response = "";
    final PayConnect payConnect;
    Context context;
    String orderId = "";
    int payType = 0;

    public ConfirmOrderTask(PayConnect payConnect, Context context, String orderId, int payType) {
        this.payConnect = payConnect;
        this.context = context;
        this.orderId = orderId;
        this.payType = payType;
    }

    protected Boolean doInBackground(Void... arg0) {
        try {
            // 获取请求串
            String orderParams = payConnect.payUrlParams;
            if (PayTools.isNull(orderParams)) {
                orderParams = payConnect.buildPayParams(context);
            }
            // Order id and pay type are DES-encoded and appended to PayConnect's shared parameter
            // string.
            orderParams += "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");
            orderParams += "&pay_type=" + PayTools.getDesEncodeString(payType + "", "12345678");
            response = payConnect.networkState.postRequest(PayConfig.decodeO(), orderParams);
            Log.e("tagg", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected void onPostExecute(Boolean result) {
        try {
            Log.e("tagg", response);
            if (!PayTools.isNull(response)) {
                // A non-empty reply, "0" or anything else, ends the task with no further action.
                if ("0".equals(response)) {
                    return;
                }
            } else {
                // 无响应时重新确认一次
                if (payConnect.confirmEnabled) {
                    payConnect.confirm(orderId, payType);
                    // Once the flag is cleared, a later ConfirmOrderTask that also gets an empty
                    // reply finds it false and does not retry.
                    payConnect.confirmEnabled = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
