/*
 * Starts a Tenpay payment and keeps the order details the result handler reads back. Each start
 * method records the order fields, then checks the token: with 32 or more characters it either
 * asks for the Tenpay service to be installed when it is missing, or passes the token and
 * bargainorId to the service with resultHandler and message code 100; a shorter or null token only
 * shows a toast. One constructor sets a PayResultListener and the other an OrderCallback, and that
 * choice decides how PayResultHandler reports the outcome.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tenpay.android.service.TenpayServiceHelper;

import java.util.HashMap;

public class TenpayPayment {

	Context context;
	PayResultListener listener;
	com.ixtenia.framework.pay.login.OrderCallback callback;
	String orderId;
	float amount;
	String description;
	String remark;
	String subject;
	String channel;
	String returnUrl;
	String notifyUrl;
	String sign;
	String signedSecret;
	/**
	 * PayResultHandler reads this object's listener, callback, order id, amount, description and
	 * signedSecret when the result arrives.
	 */
	protected Handler resultHandler = new PayResultHandler(TenpayPayment.this);

	TenpayPayment(Context context, PayResultListener listener) {
		this.context = context;
		this.listener = listener;
		// Looper.prepare throws if called twice on one thread, hence the check before preparing.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}

	TenpayPayment(Context context, com.ixtenia.framework.pay.login.OrderCallback callback) {
		this.context = context;
		this.callback = callback;
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}

	protected void startPay(String subject, String orderId, float amount,
			String description, String remark, String token, 
			String bargainorId, String channel, String returnUrl, String notifyUrl, String sign) {
		this.orderId = orderId;
		this.amount = amount;
		this.description = description;
		this.remark = remark;
		this.subject = subject;
		this.channel = channel;
		this.returnUrl = returnUrl;
		this.notifyUrl = notifyUrl;
		this.sign = sign;
		// For example a 20-character token reaches neither the installer nor the service and only
		// shows the toast.
		if (token != null && token.length() >= 32) {
			TenpayServiceHelper tenpayService = new TenpayServiceHelper(context);
			tenpayService.setLogEnabled(true);
			boolean installState = tenpayService.isTenpayServiceInstalled(9);
			if (!installState) {
				DialogInterface.OnCancelListener cancelListener = new InstallCancelListener(this);
				// When the service is missing no payment starts here; the user must start again
				// after installing.
				tenpayService.installTenpayService(cancelListener, "/sdcard/paycache");
			} else {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token_id", token);
				param.put("bargainor_id", bargainorId);
				tenpayService.pay(param, resultHandler, 100);
			}
		}else{
			Toast.makeText(context, "订单信息不完整，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as startPay, but also stores secret in signedSecret, which PayResultHandler hands
	 * to PayQueryTask after a successful payment when only a callback is set.
	 */
	protected void startPayWithSecret(String subject, String orderId, float amount,
			String description, String remark, String token, 
			String bargainorId, String channel, String returnUrl, String notifyUrl, String sign,
			String secret) {
		this.orderId = orderId;
		this.amount = amount;
		this.description = description;
		this.remark = remark;
		this.subject = subject;
		this.channel = channel;
		this.returnUrl = returnUrl;
		this.notifyUrl = notifyUrl;
		this.sign = sign;
		this.signedSecret = secret;
		if (token != null && token.length() >= 32) {
			TenpayServiceHelper tenpayService = new TenpayServiceHelper(context);
			tenpayService.setLogEnabled(true);
			boolean installState = tenpayService.isTenpayServiceInstalled(9);
			if (!installState) {
				DialogInterface.OnCancelListener cancelListener = new RetryCancelListener(this);
				tenpayService.installTenpayService(cancelListener, "/sdcard/paycache");
			} else {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token_id", token);
				param.put("bargainor_id", bargainorId);
				tenpayService.pay(param, resultHandler, 100);
			}
		}else{
			Toast.makeText(context, "订单信息不完整，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
