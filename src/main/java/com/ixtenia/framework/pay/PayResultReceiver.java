/*
 * Broadcast receiver tied to one order. On the bank-pay result action it cuts respCode, respDesc
 * and merchantOrderAmt out of the "upPay.Rsp" extra by substring search between tags and reports
 * them to the PayResultListener. It unregisters itself after any broadcast it receives, so it
 * handles a single delivery.
 */
package com.ixtenia.framework.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class PayResultReceiver
extends BroadcastReceiver {

	PayResultReceiver(PayConnect paychg, String order, PayResultListener resultListener, float orderAmount,
			String merchant, String subjectText, String descriptionText, String extraText) {
		// These defaults are overwritten by the assignments that follow.
		orderId = "";
		merchantName = "";
		description = "";
		subject = "";
		connect = paychg;
		orderId = order;
		listener = resultListener;
		amount = orderAmount;
		merchantName = merchant;
		subject = subjectText;
		description = descriptionText;
		extra = extraText;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if ("com.wppay.bankpay.receiver".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			String notifyMessage = bundle.getString("upPay.Rsp");
			if (!PayTools.isNull(notifyMessage)) {
				String code = "";
				String desc = "";
				float amt = amount;
				try {
					// The offsets 10 and 18 are the lengths of "<respCode>"/"<respDesc>" and
					// "<merchantOrderAmt>". A missing tag makes substring throw; the catch keeps
					// whatever was parsed before it, and amt keeps the order amount.
					code = notifyMessage.substring(notifyMessage
							.indexOf("<respCode>") + 10, notifyMessage
							.indexOf("</respCode>"));
					desc = notifyMessage.substring(notifyMessage
							.indexOf("<respDesc>") + 10, notifyMessage
							.indexOf("</respDesc>"));
					String amtStr = notifyMessage.substring(notifyMessage
							.indexOf("<merchantOrderAmt>") + 18, notifyMessage
							.indexOf("</merchantOrderAmt>"));
					amt = Float.parseFloat(amtStr);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Code "0000" reports status 0 with the parsed amount; any other code is reported
				// as its integer value with amount 0.
				if ("0000".equals(code)) {
					if (listener != null)
						listener.onPayFinish(ctx, orderId, 0, desc, 1, amt,
								merchantName);
				} else if (listener != null)
					listener.onPayFinish(ctx, orderId, Integer.parseInt(code),
							desc, 1, 0.0F, merchantName);
			} else {
				// Shown when PayTools.isNull reports the response extra as empty.
				Toast.makeText(ctx, "\u83B7\u53D6\u652F\u4ED8\u72B6\u6001\u5931\u8D25", Toast.LENGTH_LONG)
						.show();
			}
		}
		// Runs for every action received, not only the result action.
		ctx.unregisterReceiver(this);
	}

	final PayConnect connect;
	String orderId;
	PayResultListener listener;
	float amount;
	String merchantName;
	String description;
	String subject;
	String extra;
}
