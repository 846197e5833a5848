/*
 * Creates a payment order on the pay server, then starts a PayUuidQueryTask to follow its result.
 * onPreExecute posts a CancelableDialogRunnable that stores a non-cancelable progress dialog.
 * doInBackground appends DES-encoded order fields and URL-encoded goods text to the shared
 * parameters and posts them. onPostExecute cancels the dialog and reads the XML reply, falling
 * back between capitalized and lowercase tag names. It then starts the uuid query, reports failure
 * to the OrderCreator callback, or shows an error dialog.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.ixtenia.framework.pay.login.OrderCreator;

import java.net.URLEncoder;

import org.w3c.dom.Document;

class PayRequestTask extends AsyncTask<Void, Void, Boolean> {

    String response = "";
    final PayConnect payConnect;
    Context context;
    ProgressDialog progressDialog;
    OrderCreator callback;
    String orderId = "";
    String userId = "";
    float amount = 0.0f;
    String goodsName = "";
    String goodsDesc = "";
    String notifyUrl = "";
    /**
     * Holds the message of an exception thrown while building or sending the request; response
     * then stays empty.
     */
    String errorMessage = "";

    public PayRequestTask(PayConnect payConnect, Context context, String orderId, String userId, float amount, String goodsName, String goodsDesc, String notifyUrl,
                          OrderCreator callback) {
        this.payConnect = payConnect;
        this.context = context;
        this.orderId = orderId;
        this.userId = userId;
        this.amount = amount;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.notifyUrl = notifyUrl;
        this.callback = callback;
    }

    protected void onPreExecute() {
        // The Handler uses the looper of the thread running onPreExecute, so the dialog appears
        // only after the posted runnable runs and may still be null in onPostExecute.
        Handler handler = new Handler();
        handler.post(new CancelableDialogRunnable(this));
        super.onPreExecute();
    }

    protected Boolean doInBackground(Void... arg0) {
        // 获取请求串
        try {
            String orderParams = payConnect.payUrlParams;
            if (PayTools.isNull(orderParams)) {
                orderParams = payConnect.buildPayParams(context);
            }

            // 增加请求参数
            orderParams += "&username=" + PayTools.getDesEncodeString(PayConnect.PAY_NAME, "12345678");
            orderParams += "&user_id=" + PayTools.getDesEncodeString(userId, "12345678");
            orderParams += "&amount=" + PayTools.getDesEncodeString(amount + "", "12345678");
            orderParams += "&pay_type=" + PayTools.getDesEncodeString("5", "12345678");
            orderParams += "&user_type=" + PayTools.getDesEncodeString("3", "12345678");
            orderParams += "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");
            orderParams += "&udid=" + PayTools.getDesEncodeString(payConnect.udid, "12345678");
            orderParams += "&url=" + PayTools.getDesEncodeString(notifyUrl, "12345678");
            orderParams += "&user_price=" + PayTools.getDesEncodeString(amount + "", "12345678");

            // 处理中文商品名
            orderParams += "&goodsName=" + URLEncoder.encode(goodsName, "UTF-8");
            orderParams += "&goodsDesc=" + URLEncoder.encode(goodsDesc, "UTF-8");
            response = payConnect.networkState.postRequest(PayConfig.decodeQ(), orderParams);

        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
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
                if (document != null && (document.getElementsByTagName("Result_Code") != null || document.getElementsByTagName("result_code") != null)) {
                    // 返回结果
                    String resCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code")),
                    resMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String")),
                            uuid = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_uuid"));

                    // Falls back to the lowercase tags when the capitalized ones are empty; the
                    // lowercase result code is also shown in a short toast.
                    if (PayTools.isNull(resCode)) {
                        resCode = PayTools.getNodeTrimValue(document.getElementsByTagName("result_code"));
                        Toast.makeText(context, resCode, Toast.LENGTH_SHORT).show();
                    }
                    if (PayTools.isNull(resMsg)) {
                        resMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("result_string"));
                    }
                    if (PayTools.isNull(uuid)) {
                        uuid = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_uuid"));
                    }

                    // A missing code or message is reported as a request failure, and "success"
                    // starts the uuid query. Any other code goes to the callback as code 11, with
                    // pay type 5 and price 0.
                    if (PayTools.isNull(resCode) || PayTools.isNull(resMsg)) {
                        PayTools.showDialog(context, "提示", "请求支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
                    } else if ("success".equals(resCode)) {
                        // 查询支付结果
                        PayUuidQueryTask mTask = new PayUuidQueryTask(payConnect, context, callback, uuid, orderId, PayConnect.staticAppId, goodsName);
                        mTask.execute(new Void[0]);
                    } else {
                        if (callback != null) {
                            callback.onPayFinish(context, orderId, 11, resMsg, 5, 0.0f, goodsName);
                        } else {
                            PayTools.showDialog(context, "提示", "无法回调，请重试。", android.R.drawable.ic_dialog_info);
                        }
                    }
                }else{
                    // A reply that does not parse to a document only produces a toast, with no
                    // callback.
                    Toast.makeText(context, "document is null", Toast.LENGTH_SHORT).show();
                }
            } else {
                PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
            }

        } catch (Exception exception) {
            exception.printStackTrace();

            if (progressDialog != null) {
                progressDialog.cancel();
            }

            PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
        }

    }

}
