/*
 * Checks one order's status in the background. doInBackground takes the connect parameters, either
 * the cached appPidCache or freshly built ones. It appends the DES-encoded order_id and pay_type
 * and sends them through the shared networkHelper with PayConfig.decodeO(). onPostExecute reads
 * the text reply on the UI thread. An empty reply triggers one more confirm call, guarded by
 * connect.initialized, which is then cleared so the confirm happens at most once.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.os.AsyncTask;

class OrderStatusQueryTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    int payType = 0;
    String orderId = "";
    String result = "";
    final BalanceConnect connect;

    public OrderStatusQueryTask(BalanceConnect paramBalanceConnect, Context paramContext, String paramString, int paramInt) {
        this.connect = paramBalanceConnect;
        this.context = paramContext;
        this.orderId = paramString;
        this.payType = paramInt;
    }

    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        try {
            String str = this.connect.appPidCache;
            if (PayTools.isNull(str)) {
                str = this.connect.buildConnectParams(this.context);
            }
            str = str + "&order_id="
                    + PayTools.getDesEncodeString(this.orderId, "12345678");
            str = str + "&pay_type="
                    + PayTools.getDesEncodeString(this.payType + "", "12345678");
            this.result = BalanceConnect.networkHelper.requestText(
                    PayConfig.decodeO(), str);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Always returns false; the outcome reaches onPostExecute only through the result field.
        return false;
    }

    protected void onPostExecute(Boolean paramBoolean) {
        try {
            if (!PayTools.isNull(this.result)) {
                // Any non-empty reply, "0" or not, leads to no further action.
                if ("0".equals(this.result)) {
                    return;
                }
            } else if ((this.connect.initialized)) {
                // No answer from the server: confirm the order once more
                this.connect.confirm(this.orderId, this.payType);
                this.connect.initialized = false;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
