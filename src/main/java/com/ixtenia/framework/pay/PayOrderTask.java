/*
 * Holds the data for one payment order and builds a key="value" order string and its RSA
 * signature. The two constructors choose where configuration comes from. If an OrderCallback is
 * given, partner, seller, private key and notify URL come from BalanceConnect's cached fields.
 * Otherwise they come from PayConnect's alipay fields. The balanceListener null check makes that
 * choice again in sign, isConfigured and buildOrderInfo. startPay stores the order fields first
 * and then gives this object to a new PaymentTask.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtenia.framework.pay.login.OrderCallback;

/**
 * 每个订单生成一个asyncTask
 */

public class PayOrderTask {
	private String notifyUrl = "";

	Context context;
	OrderCallback balanceListener;
	PayResultListener resultListener;
	float totalFee;
	String tradeChannel = "";
	String subject = "";
	String orderId = "";
	String body = "";

	String payType;

	String extraInfo1;

	String extraInfo2;

	String extraInfo3;

	String extraInfo4;

	String extraInfo5;

	ProgressDialog progressDialog = null;

	/**
	 * Built by a field initializer, so it is created before either constructor body runs.
	 */
	Handler handler = new AlipayResultHandler(this);

	public PayOrderTask(Context context, PayResultListener resultListener) {
		this.context = context;
		this.resultListener = resultListener;
		notifyUrl = PayConnect.alipayNotifyUrl;
		if (Looper.myLooper() == null)
			Looper.prepare();
	}

	public PayOrderTask(Context context, OrderCallback balanceListener) {
		this.context = context;
		this.balanceListener = balanceListener;
		// Only this constructor sets balanceListener, and every later choice of configuration
		// source follows from whether it is null.
		notifyUrl = BalanceConnect.cachedNotifyUrl;
		if (Looper.myLooper() == null)
			Looper.prepare();
	}

	/**
	 * Chooses the private key the same way as the constructors choose their source, then signs
	 * content with RsaSigner.
	 */
	String sign(String contenttemp, String content) {
		String privateKey = "";
		privateKey = balanceListener != null ? BalanceConnect.cachedPrivateKey
				: PayConnect.alipayPrivateKey;
		return RsaSigner.sign(content, privateKey);
	}

	/**
	 * The field is set to null after dismissing, so a second call does nothing. An exception
	 * thrown by dismiss is printed and not rethrown.
	 */
	void dismissDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isConfigured() {
		String partner;
		String seller;
		if (balanceListener != null) {
			partner = BalanceConnect.cachedPartner;
			seller = BalanceConnect.cachedSeller;
		} else {
			partner = PayConnect.alipayPartner;
			seller = PayConnect.alipaySeller;
		}

		// Both values must be non-null and non-empty. For example, partner "2088" with seller ""
		// gives false.
		return partner != null && partner.length() > 0 && seller != null
				&& seller.length() > 0;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	String buildOrderInfo() {
		// Pairs are joined with & in a fixed order: partner, seller, out_trade_no, subject, body,
		// total_fee, notify_url. Each value is wrapped in double quotes.
		String orderInfo;
		String partner;
		String seller;
		if (balanceListener != null) {
			partner = BalanceConnect.cachedPartner;
			seller = BalanceConnect.cachedSeller;
		} else {
			partner = PayConnect.alipayPartner;
			seller = PayConnect.alipaySeller;

		}
		// 签约合作者身份ID
		orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		subject = PayTools.isNull(subject) ? "暂无描述！" : subject;
		// The placeholder is written back into the subject field, so later reads see it instead of
		// the empty value. The same holds for body below.
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		body = PayTools.isNull(body) ? "暂无描述！" : body;
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + totalFee + "\"";

		// 服务器异步通知页面路径
		notifyUrl = PayTools.isNull(notifyUrl) ? "www" : notifyUrl;
		// An empty notify URL becomes "www" and is stored back. total_fee above comes from
		// float-to-string conversion, so 10f is written as "10.0".
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		return orderInfo;
	}

	/**
	 * 取出签名方式
	 * 
	 */
	String getSignType() {
		// A fixed fragment with no leading ampersand. It does not depend on which configuration
		// source is used.
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	/**
	 * Leaves extraInfo5 as it was. Each call starts another PaymentTask on this same object.
	 */
	public void startPay(String payType, String tradeChannel, String orderId,
			float totalFee, String subject, String body, String extraInfo1, String extraInfo2,
			String extraInfo3, String extraInfo4) {

		this.tradeChannel = tradeChannel;
		this.orderId = orderId;
		this.totalFee = totalFee;
		this.subject = subject;
		this.body = body;
		this.payType = payType;
		this.extraInfo1 = extraInfo1;
		this.extraInfo2 = extraInfo2;
		this.extraInfo3 = extraInfo3;
		this.extraInfo4 = extraInfo4;
		new PaymentTask(this).execute(new Void[0]);
	}
	
	/**
	 * Same as the ten-argument form, but it also sets extraInfo5 before starting the task.
	 */
	public void startPay(String payType, String tradeChannel, String orderId,
			float totalFee, String subject, String body, String extraInfo1, String extraInfo2,
			String extraInfo3, String extraInfo4, String extraInfo5) {

		this.tradeChannel = tradeChannel;
		this.orderId = orderId;
		this.totalFee = totalFee;
		this.subject = subject;
		this.body = body;
		this.payType = payType;
		this.extraInfo1 = extraInfo1;
		this.extraInfo2 = extraInfo2;
		this.extraInfo3 = extraInfo3;
		this.extraInfo4 = extraInfo4;
		this.extraInfo5 = extraInfo5;
		new PaymentTask(this).execute(new Void[0]);
	}

}
