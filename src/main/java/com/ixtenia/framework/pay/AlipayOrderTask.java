/*
 * Requests Alipay order credentials from the pay server and, when the server allows it, hands the
 * order to PayOrderTask. onPreExecute posts a ConnectingDialogRunnable that stores a progress
 * dialog in progressDialog. doInBackground builds the request from PayConnect's shared parameters
 * plus DES-encoded order fields and keeps the raw reply in response. onPostExecute stores the
 * decoded partner, seller, key and notify-URL values in static PayConnect fields, then starts
 * payment, shows the server's message, or shows an error dialog.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.net.URLEncoder;

import org.w3c.dom.Document;

class AlipayOrderTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Raw reply from the server; it stays empty when the request throws, and onPostExecute reports
     * that as a connection failure.
     */
    String response = "";
    final PayConnect payConnect;
    Context context;
    ProgressDialog progressDialog;
    String cpOrderNo = "";
    String userId = "";
    float price = 0.0f;
    String goodsName = "";
    String goodsDesc = "";
    String syncUrl = "";
    /**
     * Generated in doInBackground and later passed to PayOrderTask.startPay, so the same trade
     * number reaches both the server request and the payment.
     */
    String outTradeNo = "";
    PayResultListener listener;

    public AlipayOrderTask(PayConnect payConnect, Context context, String cpOrderNo, String userId, float price, String goodsName, String goodsDesc, String syncUrl, PayResultListener listener) {
        this.payConnect = payConnect;
        this.context = context;
        this.cpOrderNo = cpOrderNo;
        this.userId = userId;
        this.price = price;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.syncUrl = syncUrl;
        this.listener = listener;
    }

    protected void onPreExecute() {
        Handler handler = payConnect.handler;
        // The dialog is created only when the handler runs the posted runnable, so progressDialog
        // may still be null when onPostExecute checks it.
        handler.post(new ConnectingDialogRunnable(this));
        super.onPreExecute();
    }

    protected Boolean doInBackground(Void... arg0) {
        try {
            // 获取请求串
            String orderParams = payConnect.payUrlParams;
            // Reuses the parameter string cached on PayConnect and builds it from the context only
            // when that cache is empty.
            if (PayTools.isNull(orderParams)) {
                orderParams = payConnect.buildPayParams(context);
            }

            outTradeNo = PayTools.getOutTradeNo();
            // Each order field is DES-encoded with the same fixed key used by the other tasks; the
            // price is turned into text first, so 6.0f is sent as the encoding of "6.0".
            orderParams += "&out_trade_no=" + PayTools.getDesEncodeString(outTradeNo, "12345678");
            orderParams += "&cp_order_no=" + PayTools.getDesEncodeString(cpOrderNo, "12345678");
            orderParams += "&user_id=" + PayTools.getDesEncodeString(userId, "12345678");
            orderParams += "&price=" + PayTools.getDesEncodeString(price + "", "12345678");
            orderParams += "&sync_url=" + PayTools.getDesEncodeString(syncUrl, "12345678");
            Log.e("response", "result : &out_trade_no=" + PayTools.getDesEncodeString(outTradeNo, "12345678") + "   cp_order_no=" + PayTools.getDesEncodeString(cpOrderNo, "12345678"));

            // Goods name and description are URL-encoded as UTF-8 rather than DES-encoded, so
            // non-ASCII names survive the form body.
            orderParams += "&goodsName=" + URLEncoder.encode(goodsName, "UTF-8");
            orderParams += "&goodsDesc=" + URLEncoder.encode(goodsDesc, "UTF-8");

            response = payConnect.networkState.postRequest(PayConfig.decodeG(), orderParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected void onPostExecute(Boolean result) {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            if (!PayTools.isNull(response)) {
                Document document = PayTools.buildDocument(response);
                // When the reply does not parse to a document, the method ends with the dialog
                // cancelled and no message shown.
                if (document != null && document.getElementsByTagName("Partner") != null) {
                    // 返回结果
                    String partner = PayTools.getNodeTrimValue(document.getElementsByTagName("Partner")),
                            alipay = PayTools.getNodeTrimValue(document.getElementsByTagName("Rsa_alipay_public")),
                            privateKey = PayTools.getNodeTrimValue(document.getElementsByTagName("Rsa_private")),
                            sellerId = PayTools.getNodeTrimValue(document.getElementsByTagName("Seller")),
                            notifyUrl = PayTools.getNodeTrimValue(document.getElementsByTagName("Notice_Url")),
                            check = PayTools.getNodeTrimValue(document.getElementsByTagName("Pay_Flag")),
                            checkMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("Check_Message"));
                    // Each credential is decoded and stored only when present, so a missing
                    // element keeps whatever an earlier call left in the static PayConnect field.
                    if (!PayTools.isNull(partner)) {
                        PayConnect.alipayPartner = PayTools.getDesDecodeString(partner, "12345678");
                    }
                    if (!PayTools.isNull(sellerId)) {
                        PayConnect.alipaySeller = PayTools.getDesDecodeString(sellerId, "12345678");
                    }
                    if (!PayTools.isNull(privateKey)) {
                        PayConnect.alipayPrivateKey = PayTools.getDesDecodeString(privateKey, "12345678");
                    }
                    if (!PayTools.isNull(alipay)) {
                        PayConnect.alipayPublicKey = PayTools.getDesDecodeString(alipay, "12345678");
                    }
                    if (!PayTools.isNull(notifyUrl)) {
                        PayConnect.alipayNotifyUrl = PayTools.getDesDecodeString(notifyUrl, "12345678");
                    }
                    Log.e("response", "result : partner_id=" + PayConnect.alipayPartner + "   seller_id=" + PayConnect.alipaySeller + "    rsa_alipay_public_key" + PayConnect.alipayPublicKey);

                    // Payment starts only when Pay_Flag is exactly "true"; otherwise the server's
                    // Check_Message is toasted if present, else a busy-server dialog is shown.
                    if (!PayTools.isNull(check) && "true".equals(check)) {
                        PayOrderTask task = new PayOrderTask(context, listener);
                        // Uses the outTradeNo sent to the server above, together with the pay
                        // type, device id, extra info and app id held on PayConnect.
                        task.startPay(userId, cpOrderNo, outTradeNo, price, goodsName, goodsDesc, payConnect.payType, payConnect.deviceId, payConnect.extraInfo, payConnect.staticAppId);
                    } else if (!PayTools.isNull(checkMsg)) {
                        Toast.makeText(context, checkMsg, Toast.LENGTH_LONG).show();
                    } else {
                        PayTools.showDialog(context, "提示", "支付服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
                    }

                }
            } else {
                PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception while parsing or dispatching ends in the same retry dialog as an empty
            // reply, after the progress dialog is cancelled.
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
        }
    }
}
