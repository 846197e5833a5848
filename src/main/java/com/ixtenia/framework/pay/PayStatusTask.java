/*
 * Polls the payment server for an order's status on a background thread, then reacts on the UI
 * thread. doInBackground builds a query from PayConnect's shared parameter string plus the
 * DES-encoded order id and pay type. It calls the shared networkState helper up to 20 times,
 * pausing longer as attempts grow, and leaves the last reply in the result field. onPostExecute
 * parses that reply as XML and, by resultCode, reports to the listener, shows a result or failure
 * dialog, or reports code 11. The progress dialog is cancelled before each of these outcomes.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixtenia.framework.pay.login.LoginPayFlow;
import com.ixtenia.framework.pay.login.PayDialogBuilder;

import org.w3c.dom.Document;

//============ 查询支付结果异步任务 ============

/**
 * 异步任务 - 轮询查询支付结果
 */
class PayStatusTask extends AsyncTask {
	Context context;
	/**
	 * Last server reply; written by the background poll and read by handleResult afterwards.
	 */
	String result;
	String orderId;
	float amount;
	String payId;
	/**
	 * Poll attempt counter, reset to 0 at the start of each poll.
	 */
	int retryCount;
	String merchantId;
	String appId;
	ProgressDialog progressDialog;
	PayResultListener resultListener;
	String payType;
	final PayConnect connect;

	public PayStatusTask(PayConnect connect, float amount, String payId, Context context, String orderId, String appId, String merchantId, String payType, ProgressDialog progressDialog, PayResultListener resultListener) {
		this.result = "";
		this.orderId = "";
		this.amount = 0.0f;
		this.connect = connect;
		this.context = context;
		this.orderId = orderId;
		this.payId = payId;
		this.amount = amount;
		this.merchantId = merchantId;
		this.appId = appId;
		this.payType = payType;
		this.progressDialog = progressDialog;
		this.resultListener = resultListener;
	}

	protected Boolean queryStatus(Void... args) {
		try {
			String paramStr = this.connect.payUrlParams;
			// When the shared parameter string is empty, fresh parameters are built from the
			// context.
			if (PayTools.isNull(paramStr)) {
				paramStr = this.connect.buildPayParams(this.context);
			}
			StringBuilder strbSubmit = new StringBuilder(paramStr);
			// Each value is DES-encoded with the same key before it is appended as a query
			// parameter.
			String bStr = com.ixtenia.framework.pay.PayTools.getDesEncodeString(this.orderId, "12345678");
			strbSubmit.append("&order_id=").append(bStr);
			bStr = com.ixtenia.framework.pay.PayTools.getDesEncodeString("" + this.payType, "12345678");
			strbSubmit.append("&pay_type=").append(bStr);

			retryCount = 0;
			// Pauses are 5 s for attempts 0 to 4, 10 s for 5 to 9 and 20 s for 10 to 19, so 20
			// replies with no answer take 25 + 50 + 200 = 275 s.
			while (retryCount < 20) {
				try {
					result = PayConnect.networkState.requestText(PayConfig.decodeJ(), strbSubmit.toString());
				} catch (Exception e) {
					result = "";
					e.printStackTrace();
				}
				// An empty reply or the literal "0" means not ready yet; any other text ends
				// polling.
				if (PayTools.isNull(result) || "0".equals(result)) {
					if (retryCount < 5) {
						Thread.sleep(5000L);
					} else if (retryCount < 10) {
						Thread.sleep(10000L);
					} else {
						Thread.sleep(20000L);
					}
				} else {
					break;
				}
				retryCount++;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// The flag is always false; handleResult decides from the result field, not from this
		// value.
		return false;
	}

	protected void handleResult(Boolean found) {
		try {
			// Polling ran out or failed: the user gets only a toast, and no listener callback is
			// made.
			if (PayTools.isNull(result) || "0".equals(result)) {
				if (this.progressDialog != null) {
					this.progressDialog.cancel();
				}
				Toast.makeText(this.context, "获取支付状态失败", Toast.LENGTH_LONG).show();
			} else {
				Document document = PayTools.buildDocument(result);
				if (document != null && document.getElementsByTagName("order_id") != null) {
					String bill_order = PayTools.getNodeTrimValue(document.getElementsByTagName("order_id"));
					String bill_resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("resultCode"));
					String bill_resultMsg = PayTools.getNodeTrimValue(document.getElementsByTagName("resultString"));
					String bill_amount = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_bill"));
					String bill_goods = PayTools.getNodeTrimValue(document.getElementsByTagName("Goods_Name"));
					String bill_card = PayTools.getNodeTrimValue(document.getElementsByTagName("card_bill"));
					// Code 5 skips reading pay_bill; for other codes it must parse as a float,
					// otherwise the catch below cancels the dialog. card_bill is read only for
					// code 1.
					float amounts = "5".equals(bill_resultCode) ? 0.0f : Float.parseFloat(bill_amount);
					float cards = "1".equals(bill_resultCode) ? Float.parseFloat(bill_card) : 0.0f;
					if ("1".equals(bill_resultCode)) {
						if (this.progressDialog != null) {
							this.progressDialog.cancel();
						}
						// Exact float comparison: with amount 10.0, a card_bill of 10.0 reports
						// success with code 0 and type 3, 15.0 opens the login-pay result flow,
						// and 5.0 leads to no callback.
						if (this.amount == cards) {
							this.resultListener.onPayFinish(this.context, bill_order, 0, bill_resultMsg, 3, amounts, bill_goods);
						} else if (cards > this.amount) {
							// An empty PAY_NAME selects false for the second argument; every other
							// argument is the same in both branches.
							if (PayTools.isNull(PayConnect.PAY_NAME)) {
								new LoginPayFlow().showPayResult(this.context, false, bill_order, bill_resultCode, bill_resultMsg, "3", cards, this.amount, bill_goods, this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
							} else {
								new LoginPayFlow().showPayResult(this.context, true, bill_order, bill_resultCode, bill_resultMsg, "3", cards, this.amount, bill_goods, this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
							}
						}
					} else if ("5".equals(bill_resultCode)) {
						if (this.progressDialog != null) {
							this.progressDialog.cancel();
						}
						// Code 5 shows the payment-failed dialog with code "12" and the amount set
						// to 0, choosing the flag from PAY_NAME as above.
						if (PayTools.isNull(PayConnect.PAY_NAME)) {
							new PayDialogBuilder().showPayDialog(this.context, false, true, bill_order, "12", "未支付！", "3", amounts, bill_goods, "支付失败", this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
						} else {
							new PayDialogBuilder().showPayDialog(this.context, true, true, bill_order, "12", "未支付！", "3", amounts, bill_goods, "支付失败", this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
						}
					} else {
						// Any other code is forwarded as code 11 with a zero amount, but only when
						// a listener is set.
						if (this.progressDialog != null) {
							this.progressDialog.cancel();
						}
						if (this.resultListener != null) {
							this.resultListener.onPayFinish(this.context, bill_order, 11, bill_resultMsg, 3, 0.0f, bill_goods);
						}
					}
				}
			}
		} catch (Exception e) {
			// A parse or number error cancels the dialog and shows no message to the user.
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
			}
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast is needed because the class extends the raw AsyncTask type.
		return queryStatus((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

}
