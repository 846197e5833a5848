/*
 * Runs a login request off the main thread and applies the result on the main thread. onPreExecute
 * shows a loading dialog. doInBackground checks the network and fetches a JSON reply through
 * LoginRequests; when the reply says "success", it writes the name, the password and a stored udid
 * to a local file named after the account. onPostExecute saves the last-login details to shared
 * preferences and reports to PayLoginCallback. When a PayResultListener was given, it also closes
 * the login dialog and opens the payment dialog. The short constructor leaves the listener and
 * dialog null, so that path only uses the callback and toasts.
 */
package com.ixtenia.framework.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixtenia.framework.pay.PayResultListener;

import org.json.JSONObject;

/**
 * A raw AsyncTask, so doInBackground and onPostExecute cast their arguments to Void[] and Boolean
 * themselves.
 */
public class LoginTask extends AsyncTask {
    private Context context = null;

    private LoadingDialog2 loadingDialog = null;

    /**
     * Stays true unless the network check fails. That lets onLoginResult tell a missing network
     * apart from other failures, since both return false.
     */
    private boolean networkAvailable = true;

    private String payBody = "";

    /**
     * Stays empty unless the server sends a failure message. When it is empty, onLoginResult falls
     * back to its network-error text.
     */
    private String errorMessage = "";

    private PayInfo loginInfo = null;

    private PayLoginCallback callback = null;

    private String payNote = "";

    private String payDesc = "";

    // account name shortened for display
    private String displayName;
    private String payTitle = "";
    /**
     * The float amount is truncated toward zero, so 9.99 becomes 9 before it reaches
     * showPayDialog.
     */
    private int amount = 0;
    private String orderNo = "";
    private String money;
    private PayResultListener listener = null;
    private Dialog dialog = null;

    public LoginTask(Context paramContext, PayInfo paramPayInfo, PayLoginCallback paramIPayLoginCallback) {
        this.context = paramContext;
        this.loginInfo = paramPayInfo;
        this.loadingDialog = new LoadingDialog2();
        this.loadingDialog.setCancelable(true);
        this.callback = paramIPayLoginCallback;
    }

    public LoginTask(Context paramContext, Dialog paramDialog, PayInfo paramPayInfo, String paramString1, String paramString2, String paramString3, String paramString4, float paramFloat, String paramString5, PayResultListener iPayResultCallback, PayLoginCallback paramIPayLoginCallback) {
        this.context = paramContext;
        this.loginInfo = paramPayInfo;
        this.dialog = paramDialog;
        this.payTitle = paramString1;
        this.payBody = paramString2;
        this.payNote = paramString3;
        this.payDesc = paramString4;
        this.amount = (int) paramFloat;
        this.orderNo = paramString5;
        this.listener = iPayResultCallback;
        this.loadingDialog = new LoadingDialog2();
        this.loadingDialog.setCancelable(true);
        this.callback = paramIPayLoginCallback;
    }

    protected Boolean loginInBackground(Void... noargs) {
        Boolean loginSuccess = true;
        try {
            // With no network, the request is skipped entirely and networkAvailable records why
            // the login failed.
            if (!ScreenHelper.getInstance(this.context).isNetworkAvailable()) {
                this.networkAvailable = false;
                loginSuccess = false;
            } else {
                JSONObject mJsonObj = LoginRequests.fetchLoginJson(context, "http://login.example/", loginInfo, "Login_yuebao");
                String mResult = mJsonObj.getString("result");
                // money is read before result is checked. A reply without a "money" key therefore
                // throws JSONException and counts as a failure even when result is "success".
                this.money = mJsonObj.getString("money");
                if (!mResult.equals("success")) {
                    this.errorMessage = mJsonObj.getString("msg");
                    loginSuccess = false;
                } else {
                    // The udid may be null, and string concatenation then writes the text "null".
                    // For example, "user01" with "abc123" and no stored udid gives
                    // "user01,abc123,null".
                    String mUdid = this.context.getSharedPreferences("com.wanpu.login", 0).getString("last_login_udid", null);
                    String mUserInfo = loginInfo.getPayMoney() + "," + loginInfo.getPayDesc() + "," + mUdid;
                    new LocalStorage(this.context).writeFile(mUserInfo, loginInfo.getPayMoney(), "/WanPuLogin", true);
                }
            }
        } catch (Exception e) {
            // Any exception, from parsing or from storage, turns into false while networkAvailable
            // stays true. The user then sees the server message if one was captured, otherwise the
            // network-error text.
            e.printStackTrace();
            loginSuccess = false;
        }
        return loginSuccess;
    }

    protected void onLoginResult(Boolean loginSuccess) {
        try {
            // Holds the failure text chosen in the last branch.
            String message;
            // The network check takes precedence, so a missing network is reported even though
            // loginSuccess is also false.
            if (!this.networkAvailable) {
                this.loadingDialog.showAndDismissLater("网络异常...");
                if (this.callback != null) {
                    this.callback.onLoginCallback(1, "", "");
                }
                // The long toast appears only when no login dialog was supplied, as with the
                // three-argument constructor.
                if (this.dialog == null) {
                    Toast.makeText(this.context, "网络异常，请重新登录！", Toast.LENGTH_LONG).show();
                }
            } else if (loginSuccess.booleanValue()) {
                SharedPreferences.Editor preferencesEdit = this.context.getSharedPreferences("com.wanpu.login", 0).edit();
                preferencesEdit.putString("last_login_username", loginInfo.getPayMoney());
                preferencesEdit.putString("last_login_password", loginInfo.getPayDesc());
                preferencesEdit.putString("last_login_udid", loginInfo.getOrderNo());
                preferencesEdit.putString("floatWindow", "loginSucc");
                // commit writes synchronously before the callback runs, so createLoginView and
                // DeleteConfirmListener see the new last login right away.
                preferencesEdit.commit();
                if (this.callback != null) {
                    // On success, the callback receives code 0, the account name and the money
                    // string from the reply.
                    this.callback.onLoginCallback(0, loginInfo.getPayMoney(), this.money);
                }
                this.loadingDialog.showAndDismissLater("登录成功...");
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                if (this.listener != null) {
                    // The payment dialog opens only after the login dialog has been dismissed, and
                    // only when a PayResultListener was supplied.
                    new PayDialogBuilder().showPayDialog(this.context, true, false, this.payTitle, this.payBody, this.payNote, this.payDesc, this.amount, this.orderNo, "提示", this.listener, null, null);
                }
            } else {
                LoadingDialog2 dismisser = this.loadingDialog;
                // An empty server message falls back to the network-error text.
                if ("".equals(this.errorMessage)) {
                    message = "网络异常...";
                } else {
                    message = this.errorMessage;
                }
                dismisser.showAndDismissLater(message);
                if (this.callback != null) {
                    this.callback.onLoginCallback(1, "", "");
                }
            }
        } catch (Exception e) {
            // Exceptions while applying the result are reported to the callback as failure code 1
            // with empty strings.
            if (this.callback != null) {
                this.callback.onLoginCallback(1, "", "");
            }
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] objArr) {
        // The cast works because callers pass a Void[] array, as LoginClickListener does with new
        // Void[0]. A bare execute() on this raw type would pass an Object[] and fail the cast.
        return loginInBackground((Void[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        onLoginResult((Boolean) obj);
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        this.displayName = this.loginInfo.getPayMoney();
        // Names longer than 16 characters keep their first 15 and gain "...". A 20-character name
        // becomes 18 characters, while a 16-character name stays as it is.
        if (this.displayName.length() > 16) {
            this.displayName = this.displayName.substring(0, 15) + "...";
        }
        // The loading dialog is shown on the main thread before the background work starts. Every
        // branch of onLoginResult later calls showAndDismissLater on it.
        this.loadingDialog.show(this.context, "登录中,请稍后...");
        super.onPreExecute();
    }
}
