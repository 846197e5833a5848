/*
 * Pays with a prepaid card in two background requests, then handles the result on the UI thread.
 * onPreExecute posts CardProgressRunnable2 through the BalanceConnect handler to show a progress
 * dialog. submitOrder sends the card order to the PayConfig.decodeI() endpoint and a payment
 * record to decodeQ(), keeping both raw replies in fields. handleResult parses those XML replies,
 * takes pay_uuid from the payment reply and acts on Result_Code from the order reply. Code 1 hands
 * off to BalanceConnect.getPayResult together with the progress dialog; every other exit cancels
 * the dialog when it exists.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixtenia.framework.pay.login.OrderCallback;

import java.net.URLEncoder;

import org.w3c.dom.Document;

/**
 * 充值卡支付 task
 * 请求参数经 DES 加密
 */
class CardPayTask2 extends AsyncTask<Void, Void, Boolean> {
    final BalanceConnect balanceConnect;
    OrderCallback callback;
    Context context;
    Float amountValue;

    int amount = 0;
    String cardNum = "";
    String cardPwd = "";

    String orderId = "";
    String userId = "";

    String goodsName = "";
    String goodsDesc = "";
    String syncUrl = "";
    /**
     * Filled from pay_uuid in payResponse during handleResult and passed on to getPayResult; it
     * stays empty if that reply does not parse.
     */
    String payUuid = "";
    /**
     * Raw reply of the order request; handleResult treats an empty value as an unreachable server.
     */
    String submitResponse = "";

    String payResponse = "";
    /**
     * Created on the UI thread by CardProgressRunnable2, so it may still be null when handleResult
     * runs; each use checks for null.
     */
    ProgressDialog progressDialog;

    /**
     * Caller's card-entry dialog, which is closed only after a successful order submit.
     */
    Dialog dialog;

    /**
     * The strings map in order to orderId, userId, card number, card password, goodsName,
     * goodsDesc and syncUrl; the int is the amount.
     */
    public CardPayTask2(BalanceConnect paramBalanceConnect, Context paramContext, Dialog paramDialog, String paramString1, String paramString2, String paramString3, String paramString4,
                        int paramInt, String paramString5, String paramString6, String paramString7, Float paramFloat, OrderCallback paramOrderCallback) {
        balanceConnect = paramBalanceConnect;
        context = paramContext;
        orderId = paramString1;
        userId = paramString2;
        cardNum = paramString3;
        cardPwd = paramString4;
        amount = paramInt;
        goodsName = paramString5;
        goodsDesc = paramString6;
        syncUrl = paramString7;
        callback = paramOrderCallback;
        dialog = paramDialog;
        amountValue = paramFloat;
    }

    /**
     * Runs on the worker thread. Each parameter string starts from appPidCache, or from
     * buildConnectParams when the cache is empty. Returns true once both requests complete without
     * throwing, even if a reply is null; any exception returns false.
     */
    protected Boolean submitOrder(Void[] paramArrayOfVoid) {
        boolean flag = false;
        try {
            StringBuilder connectBuilder = new StringBuilder();
            String connect = balanceConnect.appPidCache;
            if (PayTools.isNull(connect))
                connect = balanceConnect.buildConnectParams(context);

            // Every order field is DES-encoded with the same key string, while goodsName and
            // goodsDesc are only URL-encoded as UTF-8; the int amount is turned into text first,
            // so 50 is sent as "50".
            connectBuilder.append(connect).append("&order_id=").append(PayTools.getDesEncodeString(orderId, "12345678"));
            connect = connectBuilder.toString() + "&user_id=" + PayTools.getDesEncodeString(userId, "12345678") + "&" + "amount" + "=" + PayTools.getDesEncodeString(amount + "", "12345678") + "&" +
                    "card_num" + "=" + PayTools.getDesEncodeString(cardNum + "", "12345678") + "&" + "card_pwd" + "=" + PayTools.getDesEncodeString(cardPwd + "", "12345678") + "&" + "sync_url" +
                    "=" + PayTools.getDesEncodeString(syncUrl, "12345678") + "&" + "goodsName" + "=" + URLEncoder.encode(goodsName, "UTF-8") + "&" + "goodsDesc" + "=" + URLEncoder.encode(goodsDesc,
                    "UTF-8");
            // With no PAY_NAME the task stops before either request is sent. The toast goes
            // through runOnUiThread because this runs on the worker thread, and the cast requires
            // the context to be an Activity.
            if (PayTools.isNull(PayConnect.PAY_NAME)) {
                ((Activity) context).runOnUiThread(new CardNetworkErrorToast(this));
                return false;
            }
            submitResponse = BalanceConnect.networkHelper.request(PayConfig.decodeI(), connect);

            String pay = balanceConnect.appPidCache;
            if (PayTools.isNull(pay))
                pay = balanceConnect.buildConnectParams(context);

            // This record repeats the order data and adds the PAY_NAME username, the
            // BalanceConnect udid, pay_type 3 and user_type 1.
            pay = pay + "&username" + "=" + PayTools.getDesEncodeString(PayConnect.PAY_NAME, "12345678") + "&" + "user_id" + "=" + PayTools.getDesEncodeString(userId, "12345678") + "&" + "amount" +
                    "=" + PayTools.getDesEncodeString(amount + "", "12345678") + "&" + "pay_type" + "=" + PayTools.getDesEncodeString("3", "12345678") + "&" + "user_type" + "=" +
                    PayTools.getDesEncodeString("1", "12345678") + "&" + "app_id" + "=" + PayTools.getDesEncodeString("YOUR_APP_ID", "12345678") + "&" + "order_id" + "=" +
                    PayTools.getDesEncodeString(orderId, "12345678") + "&" + "udid" + "=" + PayTools.getDesEncodeString(balanceConnect.udid, "12345678") + "&" + "goodsName" + "=" +
                    URLEncoder.encode(goodsName, "UTF-8") + "&" + "goodsDesc" + "=" + URLEncoder.encode(goodsDesc, "UTF-8");
            // Both replies are stored whether or not they are null; handleResult checks them
            // together.
            payResponse = BalanceConnect.networkHelper.request(PayConfig.decodeQ(), pay);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(flag);
    }

    /**
     * Runs on the UI thread with the flag from submitOrder. A false flag only closes the progress
     * dialog.
     */
    protected void handleResult(Boolean result) {
        try {
            if (!result.booleanValue()) {
                if (progressDialog != null)
                    progressDialog.cancel();
                return;
            }
            if (!PayTools.isNull(submitResponse) && !PayTools.isNull(payResponse)) {
                Document payDoc = PayTools.buildDocument(payResponse);
                // payUuid is read only when the payment reply parses.
                if (payDoc != null && payDoc.getElementsByTagName("Result_Code") != null)
                    payUuid = PayTools.getNodeTrimValue(payDoc.getElementsByTagName("pay_uuid"));
                Document submitDoc = PayTools.buildDocument(submitResponse);
                if (submitDoc != null && submitDoc.getElementsByTagName("Result_Code") != null) {
                    String code = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Result_Code"));
                    String resultMsg = PayTools.getNodeTrimValue(submitDoc.getElementsByTagName("Result_String"));
                    if (!PayTools.isNull(code) && !PayTools.isNull(resultMsg)) {
                        // Code "1" is success: the server message is shown with a note that
                        // recharging is under way, getPayResult takes over the still-open progress
                        // dialog, and the card dialog is closed.
                        if ("1".equals(code)) {
                            Toast.makeText(this.context, resultMsg + "，正在充值，请稍后...", Toast.LENGTH_LONG).show();
                            balanceConnect.getPayResult(context, userId, orderId, goodsName, goodsDesc, BalanceConnect.payTypes, payUuid, callback, progressDialog);
                            if (dialog != null && dialog.isShowing())
                                dialog.cancel();
                            return;
                        } else if ("10123".equals(code)) {
                            if (progressDialog != null)
                                progressDialog.cancel();
                            Toast.makeText(context, resultMsg + "，请核查序列号和密码是否正确", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Any other code shows the server's Result_String unchanged.
                            if (progressDialog != null)
                                progressDialog.cancel();
                            Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        // An empty code or message closes the progress dialog without telling the
                        // user anything.
                        if (progressDialog != null)
                            progressDialog.cancel();
                        return;
                    }
                } else if (progressDialog != null) {
                    progressDialog.cancel();
                }
            } else {
                // If either reply is empty, the server counts as unreachable, and an info dialog
                // asks the user to retry.
                if (progressDialog != null)
                    progressDialog.cancel();
                PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
            }
        } catch (Exception e) {
            // Parse or UI errors end the same way as an unreachable server, with the same retry
            // dialog.
            if (progressDialog != null)
                progressDialog.cancel();
            e.printStackTrace();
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
        // The progress dialog is created through the BalanceConnect handler instead of in this
        // method, so progressDialog can be set after the background work has already started.
        balanceConnect.handler.post(new CardProgressRunnable2(this));
        super.onPreExecute();
    }
}
