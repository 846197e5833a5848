/*
 * Background poller for a card recharge result. It repeatedly posts the order identifiers to a
 * query endpoint until a non-empty reply other than "0" arrives or 20 tries pass, and keeps the
 * last reply in the result field. onPreExecute schedules ShowProgressRunnable2 to show a progress
 * dialog. handleResult, run from onPostExecute, closes that dialog, parses the reply as XML and
 * reports it through the OrderCallback.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixtenia.framework.pay.login.OrderCallback;

import org.w3c.dom.Document;

/**
 * <i>充值结果查询线程</i><br>
 * 指定时间内获取充值结果
 * 
 */
class PayQueryTask extends AsyncTask<Void, Void, Boolean> {
	ProgressDialog progressDialog;
	
	final TenpayPayment config;
	
	/**
	 * Last server reply, written by doInBackground and read by handleResult on the UI thread; it
	 * is empty when the request failed.
	 */
	String result = "";
	String orderId = "";
	String payUuid = "";
	Context context;
	OrderCallback callback;

	public PayQueryTask(TenpayPayment config,Context context,OrderCallback callback,String payUuid,String orderId) {
		super();
		this.config = config;
		this.context = context;
		this.payUuid = payUuid;
		this.orderId = orderId;
		this.callback = callback;
	}

	protected Boolean doInBackground(Void... params) {
		try {
			// 前5次间隔5秒，之后5次间隔10秒，其余间隔20秒，最多查询20次
			String param = "pay_uuid=" + PayTools.getDesEncodeString(payUuid, "12345678") + "&app_id=" + PayTools.getDesEncodeString("YOUR_APP_ID", "12345678") + "&order_id="
					+ PayTools.getDesEncodeString(orderId, "12345678") + "&channel=" + PayTools.getDesEncodeString(config.notifyUrl, "12345678");
			
			// A sleep follows every unanswered try, including the last: 5 × 5 s, then 5 × 10 s,
			// then 10 × 20 s, for at most 275 s of waiting.
			for (int i = 0; i < 20; i++) {
				try {
					HttpHelper httpHelper = new HttpHelper(context);
					result = httpHelper.requestText(PayConfig.decodeR(), param);
				} catch (Exception e) {
					result = "";
					e.printStackTrace();
				}
				if (!PayTools.isNull(result)&&!"0".equals(result)) {
					break;
				}
				if (i < 5) {
					Thread.sleep(5000L);
				} else if (i < 10) {
					Thread.sleep(10000L);
				} else {
					Thread.sleep(20000L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The returned flag is always false; handleResult decides from the result field, not from
		// this value.
		return false;
	}

	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		Handler handler = new Handler();
		// The dialog appears from a posted runnable, so progressDialog may still be null when
		// handleResult runs; both cancel calls check for that.
		handler.post(new ShowProgressRunnable2(this));
		super.onPreExecute();
	}

	/**
	 * 处理返回结果
	 * 
	 * @param result1
	 */
	protected void handleResult(Boolean result1) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			if (!PayTools.isNull(result)) {
				Document document = PayTools.buildDocument(result);
				if (document != null && document.getElementsByTagName("Result_Code") != null) {
					String resultCode = PayTools.getNodeTrimValue(document
							.getElementsByTagName("Result_Code"));
					String resultString = PayTools.getNodeTrimValue(document
							.getElementsByTagName("Result_String"));
					String resultMoney = PayTools.getNodeTrimValue(document
							.getElementsByTagName("Result_money"));
					String allMoney = PayTools.getNodeTrimValue(document
							.getElementsByTagName("All_money"));
					if (!PayTools.isNull(resultCode) && !PayTools.isNull(resultString)) {
						// A code of "success" reports 0 with the returned amounts. Any other code
						// reports 11 with both amounts set to "0". Nothing is reported when the
						// code or the message is empty.
						if ("success".equals(resultCode)) {
							callback.onOrderCallback(context, 0, resultString, resultMoney, allMoney, orderId, 4);
						} else {
							callback.onOrderCallback(context, 11, resultString, "0", "0", orderId, 4);
						}
					}
				}
			}else{
				PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。",android.R.drawable.ic_dialog_info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试！",android.R.drawable.ic_dialog_info);
		}
	}
}
