/*
 * Starts a Payeco bank-card payment. submitOrder sends the order to PayConfig.decodeL() and a
 * payment record to decodeQ() on the worker thread. handleResult parses both XML replies on the UI
 * thread. With Result_Code 0000, the order's Result_Xml is decrypted, rewritten and handed to
 * PayecoPluginLoadingActivity, and if a pay_uuid came back, a BankPayResultReceiver is registered
 * for the plugin's broadcast. Any other code goes to the OrderCallback.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.ixtenia.framework.pay.login.OrderCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.w3c.dom.Document;

class PayecoPayTask extends AsyncTask<Void, Void, Boolean> {
    final BalanceConnect balanceConnect;
    OrderCallback callback;
    Context context;
    /**
     * Sent as the float's text, so an amount of 10 becomes "10.0".
     */
    float amount = 0.0F;

    String orderId = "";
    String userId = "";

    String goodsName = "";
    String goodsDesc = "";
    String syncUrl = "";
    String payUuid = "";
    String submitResponse = "";

    /**
     * Starts null and stays null if submitOrder returns early or throws before the second request.
     */
    String payResponse;
    ProgressDialog progressDialog;

    /**
     * Message of the exception caught in submitOrder.
     */
    String errorMessage = "";

    /**
     * The strings map in order to orderId, userId, goodsName, goodsDesc and syncUrl; the float is
     * the amount.
     */
    public PayecoPayTask(BalanceConnect paramBalanceConnect, Context paramContext, String paramString1, String paramString2, float paramFloat, String paramString3, String paramString4, String paramString5, OrderCallback paramOrderCallback) {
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
     * Returns true only when both requests complete without throwing. A missing PAY_NAME returns
     * false, but only after the order request has already gone out.
     */
    protected Boolean submitOrder(Void[] paramArrayOfVoid) {
        boolean flag = false;
        try {
            String connect = balanceConnect.appPidCache;
            StringBuilder connectBuilder = new StringBuilder();
            if (PayTools.isNull(connect))
                connect = balanceConnect.buildConnectParams(context);
            // Order fields are DES-encoded with the shared key string; goodsName and goodsDesc are
            // URL-encoded as UTF-8.
            connectBuilder.append(connect).append("&order_id=").append(PayTools.getDesEncodeString(orderId, "12345678"));
            connect = connectBuilder.toString() + "&user_id=" + PayTools.getDesEncodeString(userId, "12345678") + "&" + "amount" + "=" + PayTools.getDesEncodeString(amount + "", "12345678") + "&" +
                    "sync_url" + "=" + PayTools.getDesEncodeString(syncUrl, "12345678") + "&" + "goodsName" + "=" + URLEncoder.encode(goodsName, "UTF-8") + "&" + "goodsDesc" + "=" +
                    URLEncoder.encode(goodsDesc, "UTF-8");
            submitResponse = BalanceConnect.networkHelper.request(PayConfig.decodeL(), connect);
            String pay = balanceConnect.appPidCache;
            if (PayTools.isNull(pay))
                pay = balanceConnect.buildConnectParams(context);

            // The toast is routed through runOnUiThread from the worker thread; the cast requires
            // an Activity context, and if it fails, the exception is caught and false is returned.
            if (PayTools.isNull(PayConnect.PAY_NAME)) {
                ((Activity) context).runOnUiThread(new PayecoNetworkErrorToast(this));
                return false;
            }

            // The payment record uses pay_type 1 and user_type 1 along with the PAY_NAME username
            // and the BalanceConnect udid.
            pay = pay + "&username" + "=" + PayTools.getDesEncodeString(PayConnect.PAY_NAME, "12345678") + "&" + "user_id" + "=" + PayTools.getDesEncodeString(userId, "12345678") + "&" + "amount" +
                    "=" + PayTools.getDesEncodeString(amount + "", "12345678") + "&" + "pay_type" + "=" + PayTools.getDesEncodeString("1", "12345678") + "&" + "user_type" + "=" +
                    PayTools.getDesEncodeString("1", "12345678") + "&" + "app_id" + "=" + PayTools.getDesEncodeString("YOUR_APP_ID", "12345678") + "&" + "order_id" + "=" +
                    PayTools.getDesEncodeString(orderId, "12345678") + "&" + "udid" + "=" + PayTools.getDesEncodeString(balanceConnect.udid, "12345678") + "&" + "goodsName" + "=" +
                    URLEncoder.encode(goodsName, "UTF-8") + "&" + "goodsDesc" + "=" + URLEncoder.encode(goodsDesc, "UTF-8");
            payResponse = BalanceConnect.networkHelper.request(PayConfig.decodeQ(), pay);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
        return Boolean.valueOf(flag);
    }

    /**
     * The progress dialog is closed before any check, so no later path needs to close it; a false
     * flag then returns with no message.
     */
    protected void handleResult(Boolean result) {
        try {
            if (progressDialog != null)
                progressDialog.cancel();
            if (!result.booleanValue())
                return;
            // Only the order reply is tested for emptiness; the payment reply is used only to fill
            // payUuid.
            if (!PayTools.isNull(submitResponse)) {
                Document payDoc = PayTools.buildDocument(payResponse);
                if (payDoc != null && payDoc.getElementsByTagName("Result_Code") != null)
                    payUuid = PayTools.getNodeTrimValue(payDoc.getElementsByTagName("pay_uuid"));

                Document submitDoc = PayTools.buildDocument(submitResponse);
                if (submitDoc != null && submitDoc.getElementsByTagName("Result_Code") != null) {
                    String code = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Result_Code"));
                    String resultMsg = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Result_String"));
                    // This local Goods_Name from the reply hides the field, so the receiver gets
                    // the server's goods name and not the constructor's.
                    String goodsName = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Goods_Name"));
                    // An empty code or message ends with no message to the user.
                    if (!PayTools.isNull(code) && !PayTools.isNull(resultMsg)) {
                        // Success here is "0000", not the "1" used by the card flow.
                        if ("0000".equals(code)) {
                            String resultXml = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Result_Xml"));
                            if (!PayTools.isNull(resultMsg)) {
                                // Result_Xml is Base64 text that is DES-decrypted with the same
                                // key string used for the request fields and then URL-decoded as
                                // UTF-8. replaceAll treats "SubmitOrder.Req" as a regex, where the
                                // dot matches any character, and renames each match to upPay.Req,
                                // which is also the extra key the plugin activity reads.
                                String decodedXml = URLDecoder.decode(new DesCipher("12345678").decryptFromBase64(resultXml), "UTF-8");
                                String xml = decodedXml.replaceAll("SubmitOrder.Req", "upPay.Req");
                                Intent intent = new Intent(context, PayecoPluginLoadingActivity.class);
                                intent.putExtra("upPay.Req", xml);
                                context.startActivity(intent);

                                // The receiver listens for com.wppay.bankpay.receiver and holds
                                // the order data. It is registered only when payUuid is non-empty,
                                // after the plugin activity has already started.
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction("com.wppay.bankpay.receiver");
                                if (!PayTools.isNull(payUuid))
                                    context.registerReceiver(new BankPayResultReceiver(balanceConnect, orderId, callback, amount, goodsName, goodsDesc, userId, BalanceConnect.payTypes,
                                            payUuid), intentFilter);
                                return;
                            }
                        } else if (callback != null) {
                            // Non-0000 codes are parsed as integers for the callback with pay type
                            // 1. A non-numeric code throws, so the catch shows the retry dialog
                            // instead.
                            callback.onOrderCallback(this.context, Integer.parseInt(code), resultMsg, "0", "0", orderId, 1);
                            return;
                        }
                    }
                }
            } else PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
        } catch (Exception e) {
            // Parse, decrypt or launch errors show the same retry dialog as an empty reply.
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
        // The progress dialog is posted through the BalanceConnect handler, so it may appear after
        // the background work has started.
        balanceConnect.handler.post(new PayecoProgressRunnable2(this));
        super.onPreExecute();
    }
}
