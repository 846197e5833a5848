/*
 * Runs a recharge in two requests. doInBackground first sends an order request via
 * PayConfig.decodeG(): a new out_trade_no, the cp order number, user, price, sync URL and the
 * URL-encoded goods name and description. It then sends a pay request via PayConfig.decodeQ() with
 * PayConnect.PAY_NAME, user, amount, the fixed pay and user types, order id and udid.
 * onPostExecute takes pay_uuid from the pay reply. It DES-decodes the partner, key, seller and
 * notify values from the order reply into static BalanceConnect caches. When Pay_Flag is "true" it
 * hands everything to a new PayOrderTask.startPay. A progress dialog covers the whole run.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;

import org.w3c.dom.Document;

class RechargeOrderTask extends AsyncTask<Void, Void, Boolean> {

    float amount = 0.0F;
    Context context;
    String cpOrderNo = "";
    String goodsDesc = "";
    String goodsName = "";
    /**
     * Generated in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible to onPostExecute.
     */
    String outTradeNo = "";
    String syncUrl = "";
    String userId = "";
    /**
     * Set asynchronously by ShowRechargeProgressRunnable, so it may still be null when it is read.
     */
    ProgressDialog progressDialog;
    /**
     * Raw reply of the order request; it must be non-empty for the run to continue.
     */
    String orderResponse = "";
    /**
     * Raw reply of the pay request; it must be non-empty for the run to continue.
     */
    String payResponse = "";
    com.ixtenia.framework.pay.login.OrderCallback callback;
    final BalanceConnect connect;
    String payUuid = "";

    public RechargeOrderTask(BalanceConnect paramBalanceConnect,
                             Context paramContext,
                             String paramString1, String paramString2,
                             float paramFloat, String str,
                             String paramString3, String paramString4,
                             com.ixtenia.framework.pay.login.OrderCallback paramOrderCallback) {
        this.connect = paramBalanceConnect;
        this.context = paramContext;
        this.cpOrderNo = paramString1;
        this.userId = paramString2;
        this.amount = paramFloat;
        this.goodsName = str;
        this.goodsDesc = paramString3;
        this.syncUrl = paramString4;
        this.callback = paramOrderCallback;
    }

    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        try {
            String str1 = this.connect.appPidCache;
            if (PayTools.isNull(str1)) {
                str1 = this.connect.buildConnectParams(this.context);
            }
            // A fresh trade number is generated each run; the same value is later passed to
            // startPay, so both steps refer to one trade.
            this.outTradeNo = PayTools.getOutTradeNo();
            str1 = str1 + "&out_trade_no="
                    + PayTools.getDesEncodeString(this.outTradeNo, "12345678");
            str1 = str1 + "&cp_order_no="
                    + PayTools.getDesEncodeString(this.cpOrderNo, "12345678");
            str1 = str1 + "&user_id="
                    + PayTools.getDesEncodeString(this.userId, "12345678");
            // The float goes through Float.toString before encoding, so 6.0F is sent as "6.0" and
            // 0.1F as "0.1".
            str1 = str1 + "&price="
                    + PayTools.getDesEncodeString(this.amount + "", "12345678");
            str1 = str1 + "&sync_url="
                    + PayTools.getDesEncodeString(this.syncUrl, "12345678");
            // The goods name and description are URL-encoded as UTF-8 instead of DES-encoded. A
            // null value throws, and the catch then makes the task return false.
            str1 = str1 + "&goodsName="
                    + URLEncoder.encode(this.goodsName, "UTF-8");
            str1 = str1 + "&goodsDesc="
                    + URLEncoder.encode(this.goodsDesc, "UTF-8");
            this.orderResponse = BalanceConnect.networkHelper.requestText(
                    PayConfig.decodeG(),
                    str1);
            // The parameter string is reset because str1 was extended for the first request.
            // Without the reset, the order fields would be carried into the pay request.
            str1 = this.connect.appPidCache;
            if (PayTools.isNull(str1)) {
                str1 = this.connect.buildConnectParams(this.context);
            }
            // Without a PAY_NAME the pay request is skipped, although the order request has
            // already been sent. A toast is shown through runOnUiThread, which needs the context
            // to be an Activity. Returning false makes onPostExecute stop right after closing the
            // dialog.
            if (PayTools.isNull(PayConnect.PAY_NAME)) {
                ((Activity) this.context).runOnUiThread(new ShowEmptyInfoToastRunnable(this));
                return false;
            }
            str1 = str1 + "&username="
                    + PayTools.getDesEncodeString(PayConnect.PAY_NAME, "12345678");
            str1 = str1 + "&user_id="
                    + PayTools.getDesEncodeString(this.userId, "12345678");
            str1 = str1 + "&amount="
                    + PayTools.getDesEncodeString(this.amount + "", "12345678");
            // The pay request always uses pay_type "2" and user_type "1".
            str1 = str1 + "&pay_type="
                    + PayTools.getDesEncodeString("2", "12345678");
            str1 = str1 + "&user_type="
                    + PayTools.getDesEncodeString("1", "12345678");
            str1 = str1 + "&app_id="
                    + PayTools.getDesEncodeString("", "12345678");
            // Here order_id carries the caller's cpOrderNo, not the generated outTradeNo.
            str1 = str1 + "&order_id="
                    + PayTools.getDesEncodeString(this.cpOrderNo, "12345678");
            str1 = str1 + "&udid="
                    + PayTools.getDesEncodeString(this.connect.udid, "12345678");
            str1 = str1 + "&goodsName="
                    + URLEncoder.encode(this.goodsName, "UTF-8");
            str1 = str1 + "&goodsDesc="
                    + URLEncoder.encode(this.goodsDesc, "UTF-8");
            this.payResponse = BalanceConnect.networkHelper.requestText(
                    PayConfig.decodeQ(),
                    str1);
            // True only means neither request threw; the replies may still be empty, and
            // onPostExecute checks that.
            return true;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return false;
    }

    protected void onPostExecute(Boolean paramBoolean) {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
            }
            // A false result ends silently, since the failure was already logged or shown as a
            // toast.
            if (!paramBoolean.booleanValue()) {
                return;
            }
            if ((PayTools.isNull(this.orderResponse)) || (PayTools.isNull(this.payResponse))) {
                PayTools.showDialog(this.context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
                return;
            }
            Document localDocument1 = PayTools.buildDocument(this.payResponse);
            // pay_uuid is taken only if the pay reply parses. Otherwise payUuid stays "" and is
            // still passed to startPay.
            if ((localDocument1 != null) && (localDocument1.getElementsByTagName("Result_Code") != null)) {
                this.payUuid = PayTools.getNodeTrimValue(localDocument1.getElementsByTagName("pay_uuid"));
            }
            Document localDocument2 = PayTools.buildDocument(this.orderResponse);
            if ((localDocument2 != null) && (localDocument2.getElementsByTagName("Partner") != null)) {
                String str1 = PayTools.getNodeTrimValue(localDocument2.getElementsByTagName("Partner"));
                String str2 = PayTools.getNodeTrimValue(localDocument2.getElementsByTagName("Rsa_alipay_public"));
                String str3 = PayTools.getNodeTrimValue(localDocument2.getElementsByTagName("Rsa_private"));
                String str4 = PayTools.getNodeTrimValue(localDocument2.getElementsByTagName("Seller"));
                String str5 = PayTools.getNodeTrimValue(localDocument2.getElementsByTagName("Notice_Url"));
                String str6 = PayTools.getNodeTrimValue(localDocument2.getElementsByTagName("Pay_Flag"));
                String str7 = PayTools.getNodeTrimValue(localDocument2.getElementsByTagName("Check_Message"));
                // Each value is decoded only when its tag is non-empty, so an absent tag keeps
                // whatever the static cache held from an earlier run. Rsa_alipay_public is stored
                // in cachedOrderId, which SignatureVerifier uses as the key for "balance"
                // payments.
                if (!PayTools.isNull(str1)) {
                    BalanceConnect.cachedPartner = PayTools.getDesDecodeString(str1, "12345678");
                }
                if (!PayTools.isNull(str4)) {
                    BalanceConnect.cachedSeller = PayTools.getDesDecodeString(str4, "12345678");
                }
                if (!PayTools.isNull(str3)) {
                    BalanceConnect.cachedPrivateKey = PayTools.getDesDecodeString(str3, "12345678");
                }
                if (!PayTools.isNull(str2)) {
                    BalanceConnect.cachedOrderId = PayTools.getDesDecodeString(str2, "12345678");
                }
                if (!PayTools.isNull(str5)) {
                    BalanceConnect.cachedNotifyUrl = PayTools.getDesDecodeString(str5, "12345678");
                }
                // Pay_Flag must be exactly "true". Payment then starts with
                // BalanceConnect.payTypes, the connect's device id and channel, and the payUuid
                // read above.
                if ((!PayTools.isNull(str6)) && ("true".equals(str6))) {
                    new PayOrderTask(this.context, this.callback).startPay(this.userId, this.cpOrderNo, this.outTradeNo, this.amount, this.goodsName, this.goodsDesc, BalanceConnect.payTypes, this.connect.deviceId, this.connect.channel, "", this.payUuid);
                    return;
                }
                // Otherwise a non-empty Check_Message is shown as a toast. Only when there is none
                // does the generic failure dialog appear.
                if (!PayTools.isNull(str7)) {
                    Toast.makeText(this.context, str7, Toast.LENGTH_LONG).show();
                    return;
                }
                PayTools.showDialog(this.context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
                return;
            }
            // If the order reply could not be built into a document, the task ends without any
            // message.
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            // Any exception while parsing, decoding or starting the payment closes the dialog and
            // shows the failure dialog.
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
            }
            PayTools.showDialog(this.context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
        }
    }

    protected void onPreExecute() {
        // Posting through connect.handler makes the dialog appear only after onPreExecute returns,
        // so doInBackground may begin before the dialog exists.
        this.connect.handler.post(new ShowRechargeProgressRunnable(this));
        super.onPreExecute();
    }
}
