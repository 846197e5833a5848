/*
 * Receives Tenpay's result on the handler TenpayPayment registers (message what 100) and turns its
 * JSON into callbacks. A "0" statusCode counts as success: a listener gets onPayFinish with code
 * 0, or, without one, a PayQueryTask is started for the callback. Any other status is parsed into
 * a numeric code, defaulting to -1, and reported with the info text to both the listener and the
 * callback.
 */
package com.ixtenia.framework.pay;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler extends Handler
{
  final TenpayPayment payment;

  PayResultHandler(TenpayPayment payment)
  {
    this.payment = payment;
  }

  @Override
  public void handleMessage(Message msg)
  {
    try
    {
      if (msg.what == 100) {
    	String resultJson = (String) msg.obj;
        String statusCode = null; String info = null;
        String result = null;
        // getString throws on a missing key, so parsing stops there and the later fields stay
        // null.
        try {
		  JSONObject json = new JSONObject(resultJson);
		  statusCode = json.getString("statusCode");
		  info = json.getString("info");
		  result = json.getString("result");
		} catch (JSONException e) {
		  e.printStackTrace();
		}

		String resultInfo = "statusCode = " + statusCode + ", info = " + info + ", result = " + result;
        int code = -1;
    	// On success the listener wins; the query task runs only when no listener is set.
    	if (!PayTools.isNull(statusCode) && "0".equals(statusCode)) {
    		code = 0;
    		if (payment.listener != null) {
    			payment.listener.onPayFinish(payment.context, payment.orderId, code, "支付成功", 4, payment.amount, payment.description);
    		} else if (payment.callback != null) {
    			new PayQueryTask(payment, payment.context, payment.callback, payment.signedSecret, payment.orderId).execute();
    		}
    		return;
    	}
    	// A null or non-numeric statusCode keeps code at -1; for example "abc" logs the error and
    	// reports -1.
    	try {
			code = Integer.parseInt(statusCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	if (payment.listener != null) {
			payment.listener.onPayFinish(payment.context, payment.orderId, code, info, 4, payment.amount, payment.description);
		}
    	// The callback is told the balance is "0" and the pay type is 5.
    	if (payment.callback != null) {
    		payment.callback.onOrderCallback(payment.context, code, info, "0", 0 + "", payment.orderId, 5);
    	}
      }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }
}
