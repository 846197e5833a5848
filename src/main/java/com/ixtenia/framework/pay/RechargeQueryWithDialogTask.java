/*
 * Polls the recharge server in the background for one order's result, using a progress dialog
 * supplied by the caller rather than creating one. The caller is expected to show that dialog;
 * onPreExecute posts nothing. doInBackground retries up to 20 times and keeps the last reply in
 * the response field. showResult cancels the given dialog, reads the XML reply and reports through
 * OrderCallback with 5 as the final argument.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixtenia.framework.pay.login.OrderCallback;

import org.w3c.dom.Document;

class RechargeQueryWithDialogTask extends AsyncTask<Void, Void, Boolean> {

	// 返回的结果字符串
	String response = "";
	// 充值的订单号
	String orderId = "";

	String payUuid = "";

	Context context;

	OrderCallback resultCallback;
	ProgressDialog progressDialog;
	final BalanceConnect balanceConnect;

	public RechargeQueryWithDialogTask(BalanceConnect balanceConnect2, Context context,
                                       OrderCallback resultCallback, String payUuid, String orderId,
                                       ProgressDialog progressDialog) {
		this.balanceConnect = balanceConnect2;
		this.context = context;
		this.payUuid = payUuid;
		this.orderId = orderId;
		// Owned by the caller until showResult cancels it; null is allowed and simply skipped.
		this.progressDialog = progressDialog;
		this.resultCallback = resultCallback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {

			// Field values are each DES-encoded with one shared key and joined as name=value
			// pairs.
			String strXml = "pay_uuid=" + PayTools.getDesEncodeString(payUuid, "12345678");
			strXml += "&app_id=" + PayTools.getDesEncodeString("YOUR_APP_ID", "12345678");
			strXml += "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");
			strXml += "&channel=" + PayTools.getDesEncodeString(this.balanceConnect.channel, "12345678");

			/*
			 * 最多查询20次，间隔逐渐加长
			 */
			for (int i = 0; i < 20; i++) {
				try {
					// 调用远程服务，查询充值结果
					String response = BalanceConnect.networkHelper.sendRequest(PayConfig.decodeR(), strXml);
					this.response = response;
				} catch (Exception e) {
					// A request exception empties response, which makes this attempt count as
					// unanswered.
					this.response = "";
					e.printStackTrace();
				}

				// The inner response variable is out of scope, so this reads the field; "0" means
				// keep polling.
				if (!PayTools.isNull(this.response) && !"0".equals(response)) {
					break;
				} else {
					// Sleep grows from 5 s (attempts 0–4) to 10 s (5–9) to 20 s (10–19) and also
					// runs after the last try, so up to 275 s total.
					if (i < 5) {
						Thread.sleep(5000);// 每5秒
					} else if (i < 10) {
						Thread.sleep(10000);// 每10秒
					} else {
						Thread.sleep(20000); // 每20秒
					}
				}
			}
		} catch (Exception e) {
			// Interruption or an encoding failure ends polling and leaves response as it was.
			e.printStackTrace();
		}
		// Always false; showResult works from response only.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	protected void showResult(Boolean result) {
		try {

			// 进度对话框取消
			if (progressDialog != null)
				progressDialog.cancel();

			// With an empty response the retry dialog replaces any callback.
			if (!PayTools.isNull(response)) {
				Document document = PayTools.buildDocument(response);
				if (document != null && document.getElementsByTagName("Result_Code") != null) {
					String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code"));
					String resultMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String"));
					String Result_money = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_money"));
					String All_money = PayTools.getNodeTrimValue(document.getElementsByTagName("All_money"));

					// Missing Result_Code or Result_String means no callback and no dialog.
					if (!PayTools.isNull(resultCode) && !PayTools.isNull(resultMsg)) {
						// Code 0 carries both amounts on "success"; any other code yields 11 with
						// amounts "0".
						if ("success".equals(resultCode)) {
							if (resultCallback != null)
								resultCallback.onOrderCallback(context, 0, resultMsg, Result_money,
										All_money, orderId , 5);
						} else {
							if (resultCallback != null)
								resultCallback.onOrderCallback(context, 11, resultMsg, "0", "0",
										orderId , 5); // 查询成功，真实充值失败 ，返回错误码11
						}
					}
				}
			} else {
				PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null)
				progressDialog.cancel();
			// Exceptions while parsing or in the callback close the dialog and show the retry
			// message.
			PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试！", android.R.drawable.ic_dialog_info);
		}
	}

	@Override
	protected void onPreExecute() {
		// Unlike the other query tasks, no progress runnable is posted here, because the dialog
		// came in through the constructor.
		super.onPreExecute();
	}

}
