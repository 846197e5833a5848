/*
 * Queries the result of a pay-UUID payment in the background while a progress dialog is shown.
 * onPreExecute posts ShowProgressRunnable, which creates the dialog and stores it on this task.
 * doInBackground sends DES-encoded pay_uuid, app_id, order_id and channel up to 20 times with
 * rising pauses. onPostExecute cancels the dialog, parses the XML reply and then either calls the
 * OrderCreator callback or shows an info dialog.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixtenia.framework.pay.login.OrderCreator;

import org.w3c.dom.Document;

//============ 支付UUID查询 ============

/**
 * 异步任务 - 查询支付UUID结果
 */
class PayUuidQueryTask extends AsyncTask {
	Context context;
	String result;
	String orderId;
	String payUuid;
	String appId;
	ProgressDialog progressDialog;
	/**
	 * Receives onPayFinish; when null, the user sees a "cannot call back" dialog instead.
	 */
	OrderCreator callback;

	String goodsName;

	final PayConnect payConnect;

	public PayUuidQueryTask(PayConnect payConnect, Context context, OrderCreator callback, String payUuid, String orderId, String appId, String goodsName) {
		this.result = "";
		this.orderId = "";
		this.payUuid = "";
		this.goodsName = "";
		this.payConnect = payConnect;
		this.context = context;
		this.payUuid = payUuid;
		this.orderId = orderId;
		this.appId = appId;
		this.goodsName = goodsName;
		this.callback = callback;
	}

	protected Boolean queryResult(Void... args) {
		try {
			// Unlike PayStatusTask, the query is built from scratch rather than from PayConnect's
			// shared parameters.
			StringBuilder strbSubmit = new StringBuilder("pay_uuid=");
			strbSubmit.append(PayTools.getDesEncodeString(this.payUuid, "12345678"));
			strbSubmit.append("&app_id=").append(PayTools.getDesEncodeString(this.appId, "12345678"));
			strbSubmit.append("&order_id=").append(PayTools.getDesEncodeString(this.orderId, "12345678"));
			strbSubmit.append("&channel=").append(PayTools.getDesEncodeString(this.payConnect.channel, "12345678"));

			// Pauses are 10 s for tries 0 to 4, 20 s for 5 to 9 and 30 s for 10 to 19, up to 50 +
			// 100 + 300 = 450 s with no answer.
			for (int d = 0; d < 20; ++d) {
				try {
					this.result = PayConnect.networkState.requestText(PayConfig.decodeR(), strbSubmit.toString());
				} catch (Exception httpError) {
					this.result = "";
					httpError.printStackTrace();
				}

				// A non-empty reply other than "0" stops polling at once, without a pause.
				if (!PayTools.isNull(this.result) && !"0".equals(this.result)) {
					break;
				}

				if (d < 5) {
					Thread.sleep(10000L);
				} else if (d < 10) {
					Thread.sleep(20000L);
				} else {
					Thread.sleep(30000L);
				}
			}
		} catch (Exception httpError) {
			httpError.printStackTrace();
		}

		// The flag is always false; handleResult reads the result field instead.
		return false;
	}

	protected void handleResult(Boolean found) {
		try {
			// The dialog may still be null if the posted runnable has not run; that is why it is
			// checked.
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
			}

			if (PayTools.isNull(this.result)) {
				PayTools.showDialog(this.context, "提示", "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
			} else {
				Document document = PayTools.buildDocument(this.result);
				if (document != null && document.getElementsByTagName("Result_Code") != null
						|| document.getElementsByTagName("result_code") != null) {
					// Each field is read under its capitalized tag first, then under its lowercase
					// tag when the first lookup yields null.
					String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code"));
					if (resultCode == null) {
						resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("result_code"));
					}

					String resultMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String"));
					if (resultMsg == null) {
						resultMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("result_string"));
					}

					String resultMoney = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_money"));
					if (resultMoney == null) {
						resultMoney = PayTools.getNodeTrimValue(document.getElementsByTagName("result_money"));
					}

					String allMoney = PayTools.getNodeTrimValue(document.getElementsByTagName("All_money"));
					if (allMoney == null) {
						allMoney = PayTools.getNodeTrimValue(document.getElementsByTagName("all_money"));
					}

					if (!PayTools.isNull(resultCode) && !PayTools.isNull(resultMsg)) {
						// "success" reports code 1 and type 5 with Result_money parsed as a float,
						// e.g. "12.50" gives 12.5; a value that does not parse is caught below and
						// shows the connection-failure dialog.
						if ("success".equals(resultCode)) {
							if (this.callback != null) {
								this.callback.onPayFinish(this.context, this.orderId, 1, resultMsg, 5, Float.parseFloat(resultMoney), this.goodsName);
							} else {
								PayTools.showDialog(this.context, "提示", "无法回调！", android.R.drawable.ic_dialog_info);
							}
						} else if (this.callback != null) {
							// Any other code reports 11 with a zero amount and a fixed goods name
							// in place of goodsName.
							this.callback.onPayFinish(this.context, this.orderId, 11, resultMsg, 5, 0.0f, "余额钱包");
						} else {
							PayTools.showDialog(this.context, "提示", "无法回调！", android.R.drawable.ic_dialog_info);
						}
					} else {
						PayTools.showDialog(this.context, "提示", "请求支付服务器失败！", android.R.drawable.ic_dialog_info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
			}
			PayTools.showDialog(this.context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
		}
	}

	@Override
	protected void onPreExecute() {
		// AsyncTask runs onPreExecute on the UI thread, so the Handler posts to that thread; the
		// dialog is created in a later message, not before this method returns.
		Handler handler = new Handler();
		handler.post(new ShowProgressRunnable(PayUuidQueryTask.this));
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryResult((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}
}
