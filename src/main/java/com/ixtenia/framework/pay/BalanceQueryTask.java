/*
 * Queries the device balance for the current session and hands it to a ResultCallback. The loading
 * dialog is created in the constructor and shown through a posted LoadingDialogRunnable.
 * doInBackground polls the server until it gets a reply that is neither empty nor "0".
 * onPostExecute parses the XML reply, passes the balance or an empty string to the callback, and
 * dismisses the dialog on every path.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixtenia.framework.pay.login.LoadingDialog2;
import com.ixtenia.framework.pay.login.ResultCallback;

import org.w3c.dom.Document;

public class BalanceQueryTask extends AsyncTask<Void, Void, Boolean> {

    String response = "";
    final PayConnect payConnect;
    Context context;
    ResultCallback callback;
    LoadingDialog2 loadingDialog;

    public BalanceQueryTask(PayConnect payConnect, Context context, ResultCallback callback) {
        this.payConnect = payConnect;
        this.context = context;
        this.callback = callback;
        loadingDialog = new LoadingDialog2();
    }

    protected void onPreExecute() {
        super.onPreExecute();

        // The Handler binds to the looper of the thread running onPreExecute, and the dialog is
        // shown only when the posted runnable runs.
        Handler handler = new Handler();
        handler.post(new LoadingDialogRunnable(this));
    }

    protected Boolean doInBackground(Void... arg0) {
        try {
            // The session id on PayConnect is the only parameter, DES-encoded with the same key as
            // the order fields in the other tasks.
            String queryParam = "user_id=" + PayTools.getDesEncodeString(payConnect.SESSIONID, "12345678") ;

            // 最多重试20次，每次间隔2秒
            for (int i = 0; i < 20; i++) {
                try {
                    response = payConnect.networkState.postRequest(PayConfig.decodeS(), queryParam.trim());
                } catch (Exception exception) {
                    response = "";
                    exception.printStackTrace();
                }

                if (PayTools.isNull(response) || "0".equals(response)) {
                    if (i < 20) {
                        Thread.sleep(2000);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return false;
    }

    protected void onPostExecute(Boolean result) {
        try {
            if (!PayTools.isNull(response)) {
                Document document = PayTools.buildDocument(response);
                if (document != null && document.getElementsByTagName("Result_Code") != null) {
                    // 返回结果
                    String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code")),
                            resultMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String")),
                            balance = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_money"));
                    // When either the code or the message is missing, the callback is not called
                    // at all; a code other than "success" gives the callback an empty string.
                    if (PayTools.isNull(resultCode) || PayTools.isNull(resultMsg)) {

                    } else if ("success".equals(resultCode)) {
                        // 查询余额
                        if (callback != null) {
                            callback.onResult(context, balance);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(context, "");
                        }
                    }
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                PayTools.showDialog(context, "提示", "设备余额查询失败！", android.R.drawable.ic_dialog_info);
            }
        } catch (Exception exception) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            exception.printStackTrace();
            PayTools.showDialog(context, "提示", "设备余额查询失败！", android.R.drawable.ic_dialog_info);
        }
    }
}
