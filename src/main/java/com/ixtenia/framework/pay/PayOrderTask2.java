/*
 * Registers a payment order with the server off the UI thread and, when the reply reports success,
 * starts a TenpayPayment with the partner and id the server returned. onPreExecute posts a
 * ProgressDialogRunner to connect.handler. doInBackground runs sendPayRequests, which sends two
 * encoded form requests and keeps the raw replies in payResponse and confirmResponse.
 * onPostExecute passes the result to handleResponse, which closes the dialog, parses both XML
 * replies and either reports an error or starts the payment.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.ixtenia.framework.pay.login.OrderCallback;

class PayOrderTask2 extends AsyncTask {
	final BalanceConnect connect;
	Context context;
	OrderCallback session;
	/**
	 * These hold the raw replies to the two requests and stay empty until sendPayRequests fills
	 * them; handleResponse stops with a prompt dialog if PayTools.isNull holds for either.
	 */
	String payResponse = "";
	String confirmResponse = "";
	String orderId = "";
	String userId = "";
	float amount = 0.0F;
	String goodsName = "";
	String goodsDesc = "";
	String syncUrl = "";
	/**
	 * Taken from the pay_uuid element of confirmResponse in handleResponse and passed on to
	 * startPayWithSecret; it stays empty if that reply does not parse.
	 */
	String payUuid = "";
	/**
	 * Assigned later by ProgressDialogRunner through connect.handler, so it can still be null when
	 * the task finishes; every use checks for null first.
	 */
	ProgressDialog progressDialog;

	public PayOrderTask2(BalanceConnect connect, Context context, String orderId, String userId,
			float amount, String goodsName, String goodsDesc, String syncUrl, OrderCallback session) {
		super();
		this.connect = connect;
		this.context = context;
		this.orderId = orderId;
		this.userId = userId;
		this.amount = amount;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.syncUrl = syncUrl;
		this.session = session;
	}

	/**
	 * Runs on the worker thread and returns true only when both requests returned without an
	 * exception; what the server answered is judged later by handleResponse.
	 */
	protected Boolean sendPayRequests(Void... voids) {
		boolean flag = false;
		try {
		    String baseParams=connect.appPidCache;
	          if(PayTools.isNull(baseParams)){
	              baseParams=connect.buildConnectParams(context);
	          }
			// first request: order data for the Tenpay payment
			String params = baseParams + "&order_id="
					+ PayTools.getDesEncodeString(orderId, "12345678");
			params += "&user_id="
					+ PayTools.getDesEncodeString(userId, "12345678");
			// The float becomes text by string concatenation before encoding, so 10F is sent as
			// "10.0" and 1.5F as "1.5".
			params += "&amount="
					+ PayTools.getDesEncodeString((new StringBuilder()).append(
							"").append(amount).toString(), "12345678");
			params += "&sync_url="
					+ PayTools.getDesEncodeString(syncUrl, "12345678");
			// Ids and amounts are DES-encoded through PayTools.getDesEncodeString, while goods
			// name and description are only URL-encoded as UTF-8.
			params += "&goodsName="
					+ URLEncoder.encode(goodsName, "UTF-8");
			params += "&goodsDesc="
					+ URLEncoder.encode(goodsDesc, "UTF-8");
			payResponse = BalanceConnect.networkHelper.sendRequest(
					PayConfig.decodeN(), params);
			
			// second request: its response carries the pay_uuid
			params = connect.appPidCache;
	          if(PayTools.isNull(params)){
	              params=connect.buildConnectParams(context);
	          }
			    // Without PAY_NAME the second request is not sent: a network error toast is posted
			    // to the UI thread and false is returned, so handleResponse only closes the
			    // progress dialog.
			    if(PayTools.isNull(PayConnect.PAY_NAME)){
			        ((Activity) context).runOnUiThread(new NetworkErrorToast(this));
			        return flag;
			    }
		params += "&username="
					+ PayTools.getDesEncodeString(PayConnect.PAY_NAME,
							"12345678");
			params += "&user_id="
					+ PayTools.getDesEncodeString(userId, "12345678");
			params += "&amount="
					+ PayTools.getDesEncodeString((new StringBuilder()).append(
							"").append(amount).toString(), "12345678");
			params += "&pay_type="
					+ PayTools.getDesEncodeString("4", "12345678");
			params += "&user_type="
					+ PayTools.getDesEncodeString("1", "12345678");
			params += "&app_id="
					+ PayTools.getDesEncodeString(
							"YOUR_APP_ID",
							"12345678");
			params += "&order_id="
					+ PayTools.getDesEncodeString(orderId, "12345678");
			params += "&udid="
					+ PayTools.getDesEncodeString(connect.udid, "12345678");
			params += "&goodsName="
					+ URLEncoder.encode(goodsName, "UTF-8");
			params += "&goodsDesc="
					+ URLEncoder.encode(goodsDesc, "UTF-8");
			confirmResponse = BalanceConnect.networkHelper.sendRequest(PayConfig.decodeQ(), params);
			flag = true;
		} catch (Exception exception) {
			// Any failure, including URL encoding and network errors, is logged and reported with
			// a toast, and flag stays false.
			exception.printStackTrace();
			((Activity) context).runOnUiThread(new NetworkErrorToast(this));
		}
		return flag;
	}

	protected void handleResponse(Boolean success) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// Every false result was already reported by a toast in sendPayRequests, so nothing
			// more is shown here.
			if (!success)
				return;
			if (PayTools.isNull(payResponse)
					|| PayTools.isNull(confirmResponse)) {
				PayTools.showDialog(context, "\u63D0\u793A",
						"\u8FDE\u63A5\u5145\u503C\u670D\u52A1\u5668\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5\u3002",
						0x108009b);
				return;
			}
			// pay_uuid is read from the second reply before the first is parsed, because
			// startPayWithSecret below needs it.
			Document document = PayTools.buildDocument(confirmResponse);
			if (document != null
					&& document.getElementsByTagName("Result_Code") != null) {
				NodeList nodelist = document.getElementsByTagName("pay_uuid");
				payUuid = PayTools.getNodeTrimValue(nodelist);
			}
			document = PayTools.buildDocument(payResponse);
			if (document != null
					&& document.getElementsByTagName("Result_Code") != null) {
				NodeList nodelist1 = document
						.getElementsByTagName("Result_Code");
				String resultCode = PayTools.getNodeTrimValue(nodelist1);
				nodelist1 = document.getElementsByTagName("Result_String");
				String resultString = PayTools.getNodeTrimValue(nodelist1);
				nodelist1 = document.getElementsByTagName("Partner");
				String partner = PayTools.getNodeTrimValue(nodelist1);
				nodelist1 = document.getElementsByTagName("Tenpay_Id");
				String tenpayId = PayTools.getNodeTrimValue(nodelist1);
				// Only a Result_Code of exactly "0000" starts the payment; "1001" with a
				// Result_String shows that server text as a toast, and without one a fixed prompt
				// dialog appears.
				if (PayTools.isNull(resultCode) || !"0000".equals(resultCode)) {
					if (!PayTools.isNull(resultString))
						Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
					else
						PayTools
								.showDialog(
										context,
										"\u63D0\u793A",
										"\u5145\u503C\u670D\u52A1\u5668\u7E41\u5FD9\uff0c\u8BF7\u7A0D\u540E\u518D\u8BD5\uFF01",
										0x108009b);
				} else {
					TenpayPayment tenpaypayment = new TenpayPayment(context,
							session);
					tenpaypayment.startPayWithSecret(userId, orderId, amount,
							goodsName, goodsDesc, tenpayId, partner,
							BalanceConnect.payTypes, connect.deviceId,
							connect.channel,
							"YOUR_APP_ID", payUuid);
				}
			}
		} catch (Exception exception) {
			// A parse or UI error cancels the progress dialog again and shows a fixed prompt
			// dialog.
			exception.printStackTrace();
			if (progressDialog != null)
				progressDialog.cancel();
			PayTools.showDialog(context, "\u63D0\u793A",
					"\u8FDE\u63A5\u5145\u503C\u670D\u52A1\u5668\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5\uFF01", 0x108009b);
		}
	}

	@Override
	protected Object doInBackground(Object params[]) {
		// Forwards the execute arguments to sendPayRequests; its Boolean becomes the Object that
		// onPostExecute receives.
		return sendPayRequests((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is not created here but posted to connect.handler, so it exists only once
		// that handler runs ProgressDialogRunner.
		connect.handler.post(new ProgressDialogRunner(this));
		super.onPreExecute();
	}

}
