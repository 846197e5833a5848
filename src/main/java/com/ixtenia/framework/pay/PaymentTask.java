/*
 * Runs an Alipay payment off the UI thread for a PayOrderTask. A progress dialog shows while the
 * background step checks configuration, builds and signs the order string, calls the Alipay
 * PayTask and posts the raw result to the flow's handler as message 1. Afterwards it closes its
 * own dialog and the flow's dialog and opens a new progress dialog on the flow.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;

 class PaymentTask extends AsyncTask<Void, Integer, Boolean>
  {
	 final PayOrderTask flow;
	ProgressDialog progressDialog;

	public PaymentTask(PayOrderTask flow) {
		this.flow = flow;
	}

	protected Boolean runPayment(Void[] params) {
		try {
			// Without configuration the task stops early, closes its dialog, shows a dialog about
			// the missing settings and returns false.
			if (!flow.isConfigured()) {
				// 提示没有集成支付
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				PayTools.showDialog(((Activity) flow.context), "提示",
						"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
						android.R.drawable.ic_dialog_info);
				return false;
			}

			// start pay for this order.
			try {
				String orderInfo = flow.buildOrderInfo();
				String signType = flow.getSignType();
				String sign = flow.sign(signType, orderInfo);
				// The signature is URL-encoded before being appended as sign="..." followed by the
				// sign type, forming the string handed to PayTask.
				sign = URLEncoder.encode(sign);
				orderInfo += "&" + "sign=\"" + sign + "\"" + "&"
						+ flow.getSignType();
				// 调用安全支付服务
				String strRet = new PayTask(((Activity) flow.context))
						.pay(orderInfo, true);

				// 获得支付宝支付结果
				Message msg = new Message();
				// The handler receives what 1 with the unparsed result string as obj.
				msg.what = 1;
				msg.obj = strRet;
				flow.handler.sendMessage(msg);
			} catch (Exception e) {
				// A failure while building, signing or paying shows a toast and still returns
				// true.
				Toast.makeText(flow.context,
						"Failure calling remote service", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// 提示连接支付服务器失败，请重试！
			PayTools.showDialog(flow.context, "提示", "连接支付服务器失败，请重试！",
					android.R.drawable.ic_dialog_info);
		}
		// Every path past the configuration check returns true, including the failures caught
		// above.
		return true;
	}

	protected void onPaymentDone(Boolean result) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		flow.dismissDialog();
		// 显示支付进度条
		flow.progressDialog = PayTools.showProgress(flow.context, null, "正在支付",
				false, true);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return runPayment(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onPaymentDone(result);
	}

	@Override
	protected void onPreExecute() {
		// Display a dialog to the user.
		progressDialog = new ProgressDialog(flow.context);
		progressDialog.setMessage("正在扫描安全支付工具...");
		progressDialog.show();
		super.onPreExecute();
	}
}
