/*
 * Places a UnionPay order and opens the UnionPay payment plugin. On the worker thread, submitOrder
 * creates a merchant order number and a timestamp, sends the order to PayConfig.decodeE() and
 * sends a payment record to decodeQ(). On the UI thread, handleResult parses both XML replies.
 * With Result_Code 0000 and a TransNumber, UPPayAssistEx.startPayByJAR opens PayActivity, and the
 * order id and callback are stored on BalanceConnect. handleResult decides from submitResponse and
 * does not read the Boolean that submitOrder returns.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.ixtenia.framework.pay.login.OrderCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

/**
 * 银联下单 task
 */
class UnionPayTask2 extends AsyncTask<Void, Void, Boolean> {
    final BalanceConnect balanceConnect;
    OrderCallback callback;
    Context context;
    /**
     * Sent as the float's text, so 10 becomes "10.0".
     */
    float amount = 0.0F;

    String orderId = "";
    String userId = "";

    String goodsName = "";
    String goodsDesc = "";
    String syncUrl = "";
    String payUuid = "";
    String submitResponse = "";

    String payResponse;
    /**
     * Filled by submitOrder from PayTools.getOutTradeNo and sent as merchantOrderId.
     */
    String outTradeNo = "";
    String merchantId = "";
    /**
     * Local time as fourteen digits, year first down to seconds, sent as orderTime.
     */
    String orderTime = "";
    ProgressDialog progressDialog;

    String errorMessage = "";


    /**
     * The strings map in order to orderId, userId, goodsName, goodsDesc and syncUrl; the float is
     * the amount.
     */
    public UnionPayTask2(BalanceConnect paramBalanceConnect, Context paramContext, String paramString1, String paramString2, float paramFloat, String paramString3, String paramString4,
                         String paramString5, OrderCallback paramOrderCallback) {
        balanceConnect = paramBalanceConnect;
        context = paramContext;
        orderId = paramString1;
        userId = paramString2;
        amount = paramFloat;
        goodsName = paramString3;
        goodsDesc = paramString4;
        syncUrl = paramString5;
        callback = paramOrderCallback;
    }

    /**
     * Returns false in every case. Its effect is through the fields it fills, and an exception
     * leaves later fields unset with the message in errorMessage.
     */
    protected Boolean submitOrder(Void[] paramArrayOfVoid) {
        try {
            String connect = balanceConnect.appPidCache;
            if (PayTools.isNull(connect))
                connect = balanceConnect.buildConnectParams(context);

            // The merchant id comes from PayConfig.decodeD() and is sent as merId.
            merchantId = PayConfig.decodeD();
            outTradeNo = PayTools.getOutTradeNo();
            orderTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            StringBuilder connectBuilder = new StringBuilder();
            // Every order field except goodsName and goodsDesc is DES-encoded with the shared key
            // string; those two are URL-encoded as UTF-8.
            connectBuilder.append(connect).append("&" + "orderTime" + "=").append(PayTools.getDesEncodeString(orderTime, "12345678"));
            connectBuilder.append("&").append("merId" + "=").append(PayTools.getDesEncodeString(merchantId, "12345678"));
            connectBuilder.append("&").append("merchantOrderId" + "=").append(PayTools.getDesEncodeString(outTradeNo, "12345678"));
            connectBuilder.append("&" + "order_id" + "=").append(PayTools.getDesEncodeString(orderId, "12345678"));

            connectBuilder.append("&").append("user_id" + "=").append(PayTools.getDesEncodeString(userId, "12345678"));
            connectBuilder.append("&").append("amount" + "=").append(PayTools.getDesEncodeString(amount + "", "12345678"));
            connectBuilder.append("&").append("sync_url" + "=").append(PayTools.getDesEncodeString(syncUrl, "12345678"));
            connectBuilder.append("&").append("goodsName" + "=").append(URLEncoder.encode(goodsName, "UTF-8"));
            connectBuilder.append("&").append("goodsDesc" + "=").append(URLEncoder.encode(goodsDesc, "UTF-8"));
            submitResponse = BalanceConnect.networkHelper.request(PayConfig.decodeE(), connectBuilder.toString());

            String pay = balanceConnect.appPidCache;
            if (PayTools.isNull(pay))
                pay = balanceConnect.buildConnectParams(context);
            // The payment record uses pay_type 6 and user_type 1 along with the PAY_NAME username
            // and the BalanceConnect udid.
            pay = pay + "&username" + "=" + PayTools.getDesEncodeString(PayConnect.PAY_NAME, "12345678") + "&" + "user_id" + "=" + PayTools.getDesEncodeString(userId, "12345678") + "&" + "amount" +
                    "=" + PayTools.getDesEncodeString(amount + "", "12345678") + "&" + "pay_type" + "=" + PayTools.getDesEncodeString("6", "12345678") + "&" + "user_type" + "=" +
                    PayTools.getDesEncodeString("1", "12345678") + "&" + "app_id" + "=" + PayTools.getDesEncodeString("YOUR_APP_ID", "12345678") + "&" + "order_id" + "=" +
                    PayTools.getDesEncodeString(orderId, "12345678") + "&" + "udid" + "=" + PayTools.getDesEncodeString(balanceConnect.udid, "12345678") + "&" + "goodsName" + "=" +
                    URLEncoder.encode(goodsName, "UTF-8") + "&" + "goodsDesc" + "=" + URLEncoder.encode(goodsDesc, "UTF-8");

            payResponse = BalanceConnect.networkHelper.request(PayConfig.decodeQ(), pay);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }

        return false;
    }

    /**
     * Closes the progress dialog first and then works only from the stored replies, whatever flag
     * it is given.
     */
    protected void handleResult(Boolean result) {
        try {
            if (progressDialog != null)
                progressDialog.cancel();

            if (!PayTools.isNull(submitResponse)) {
                Document payDoc = PayTools.buildDocument(payResponse);
                // The pay_uuid is also written to balanceConnect.orderId.
                if (payDoc != null && payDoc.getElementsByTagName("Result_Code") != null) {
                    payUuid = PayTools.getNodeTrimValue(payDoc.getElementsByTagName("pay_uuid"));
                    balanceConnect.orderId = payUuid;
                }

                Document submitDoc = PayTools.buildDocument(submitResponse);
                // An order reply that does not parse shows a plain "->null" toast and stops.
                if (submitDoc == null || submitDoc.getElementsByTagName("Result_Code") == null) {
                    Toast.makeText(this.context, "->null", Toast.LENGTH_LONG).show();
                    return;
                }

                String code = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Result_Code"));
                String resultMsg = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Result_String"));
                String number = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("TransNumber"));
                // A "0000" code without a TransNumber shows the retry dialog instead of starting
                // payment.
                if (!PayTools.isNull(code) && "0000".equals(code)) {
                    if (PayTools.isNull(number)) {
                        PayTools.showDialog(context, "提示", "连接充值服务器失败,请重试！", android.R.drawable.ic_dialog_info);
                        return;
                    }


                    // The TransNumber is passed with mode "00"; the cast requires an Activity
                    // context, and if it fails, the catch shows the retry dialog.
                    UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, number, "00");
                    // orderId is written to balanceConnect.userId and the callback to
                    // balanceConnect.payCallback only after the plugin has been started.
                    balanceConnect.userId = orderId;
                    balanceConnect.payCallback = callback;
                } else if (callback != null) {
                    // Any other code, including an empty one, reports 11 and pay type 6 with the
                    // server's message; without a callback nothing is shown.
                    callback.onOrderCallback(context, 11, resultMsg, "0", "0", orderId, 6);
                    return;
                }
            } else PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
        } catch (Exception e) {
            // Parse or launch errors end with the same retry dialog as an empty order reply.
            e.printStackTrace();
            if (progressDialog != null)
                progressDialog.cancel();

            PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试！", android.R.drawable.ic_dialog_info);
        }
    }

    @Override
    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        return submitOrder(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        // The progress dialog is posted through the BalanceConnect handler, so progressDialog may
        // still be null when handleResult runs.
        balanceConnect.handler.post(new UnionPayProgressRunnable(this));
        super.onPreExecute();
    }
}
