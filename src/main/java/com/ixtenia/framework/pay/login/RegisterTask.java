/*
 * Sends a registration request off the UI thread and, on success, saves the credentials and hands
 * off to a LoginTask. AsyncTask calls onPreExecute to show progress, then doInBackground on a
 * worker thread, then onPostExecute on the UI thread with the result. The success field tells a
 * missing network apart from a server or parsing failure. errorMessage carries the server's text
 * to the UI step. The longer constructor also carries payment details through to LoginTask.
 */
package com.ixtenia.framework.pay.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ixtenia.framework.pay.PayResultListener;

import org.json.JSONObject;

/**
 * 注册任务类
 * 
 */
public class RegisterTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	/**
	 * Cleared only when no network is found. It stays true for server errors and exceptions, which
	 * onPostExecute reports differently.
	 */
	private boolean success = true;
	private LoadingDialog2 progressHelper;
	private PayInfo userInfo = null;
	/**
	 * Empty means no server message arrived, and onPostExecute then shows a generic message.
	 */
	private String errorMessage = "";
	private Dialog dialog;
	private PayLoginCallback orderCallback;
	private LoginCallback loginCallback;
	private String subject = "";
	private String body = "";
	private String orderId = "";
	private int amount = 0;
	private String extraData = "";
	private String callbackInfo = "";
	private PayResultListener resultListener;
	/**
	 * amount is truncated to int, so 9.99f becomes 9. dialog may be null; it is dismissed on
	 * success only if present and showing.
	 */
	public RegisterTask(Dialog dialog,Context context, PayInfo userInfo,String subject ,String body ,String orderId,
			String callbackInfo ,float amount ,String extraData,final PayResultListener resultListener, PayLoginCallback orderCallback,
			LoginCallback loginCallback) {
		this.context = context;
		this.userInfo = userInfo;
		this.orderCallback = orderCallback;
		this.loginCallback = loginCallback;
		this.dialog = dialog;
		progressHelper = new LoadingDialog2();
		this.subject = subject;
		this.body = body;
		this.orderId = orderId;
		this.callbackInfo = callbackInfo;
		this.amount = (int)amount;
		this.extraData = extraData;
		this.resultListener = resultListener;
	}

	/**
	 * Leaves resultListener null and the payment strings empty, which selects the simpler
	 * LoginTask on success.
	 */
	public RegisterTask(Dialog dialog,Context context, PayInfo userInfo, PayLoginCallback orderCallback,
			LoginCallback loginCallback) {
		this.context = context;
		this.userInfo = userInfo;
		this.orderCallback = orderCallback;
		this.loginCallback = loginCallback;
		this.dialog = dialog;
		progressHelper = new LoadingDialog2();
	}
	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			boolean networkAvailable = ScreenHelper.getInstance(context).isNetworkAvailable();
			if (networkAvailable) {
				/**
				 * 注册请求服务器
				 */
				String address = "http://u.wallet.example/";
				// The reply must contain "result". A null reply or a missing key throws into the
				// catch, returning false while success stays true.
				JSONObject returnJson = LoginRequests.fetchLoginJson(context, address, userInfo, "Register_yuebao");
				String result = returnJson.getString("result");
				if (result.equals("success")) {
					/**
					 * 如果注册成功纪录钱包信息
					 */
					SharedPreferences preferences = context.getSharedPreferences("com.wanpu.login", Context.MODE_PRIVATE);
					String last_login = preferences.getString("last_login_udid", null);
					String wpNo = userInfo.getPayMoney();
					String wpPwdString = userInfo.getPayDesc();
					String currentUdid = last_login;
					String wpLoginString = wpNo + "," + wpPwdString + ","
							+ currentUdid;
					LocalStorage fd = new LocalStorage(context);
					// If writeFile throws, the catch returns false, so a registration the server
					// accepted is reported as failed.
					fd.writeFile(wpLoginString, wpNo, "/WanPuLogin", true);

					return true;
				} else {
					// getString throws if "msg" is absent; the catch then returns false with
					// errorMessage still empty.
					errorMessage = returnJson.getString("msg");
					return false;
				}
			} else {
				success = false;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs on the UI thread before doInBackground, so the progress dialog is up before the request
	 * starts.
	 */
	protected void onPreExecute() {
		progressHelper.show(context, "注册中,请稍后...");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// There are three outcomes. No network shows a network message. A failed or thrown request
		// shows the server message plus "!" or a generic text. Success closes the dialog and logs
		// in. Both failures report "failed" to loginCallback when it is present.
		if (success) {
			if (result == null || !result) {
				String msg = "";
				if ("".equals(errorMessage)) {
					msg = "请求服务器异常...";
				} else {
					msg = errorMessage+"!";
				}
				progressHelper.showAndDismissLater(msg);
				if (loginCallback != null)
					loginCallback.onComplete(userInfo.getPayMoney(),
							userInfo.getOrderNo(), "failed");
			} else {
				progressHelper.showAndDismissLater("恭喜您,注册成功...");
				 if(null != dialog && dialog.isShowing())
					 dialog.dismiss();
				 // Without a resultListener, only the user info and orderCallback go to LoginTask;
				 // otherwise the dialog and payment fields are forwarded too.
				 if(null == resultListener){
					 LoginTask loginTask = new LoginTask(context,userInfo,orderCallback);
					 loginTask.execute(new Void[0]);
				 }else {
					 LoginTask loginTask = new LoginTask(context,dialog,userInfo,subject ,body ,orderId ,callbackInfo ,amount ,extraData,resultListener,orderCallback);
					 loginTask.execute(new Void[0]);
				 }
			}
		} else {
			progressHelper.showAndDismissLater("网络异常...");
			if (loginCallback != null)
				loginCallback.onComplete(userInfo.getPayMoney(),
						userInfo.getOrderNo(), "failed");
		}
	}
	
}
