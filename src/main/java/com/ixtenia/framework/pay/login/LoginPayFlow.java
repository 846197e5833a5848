package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.view.View;

import com.ixtenia.framework.pay.PayResultListener;

/**
 * The result dialog PayStatusTask shows when a card paid more than the goods cost: the same
 * dialogs as PayDialogBuilder, told that the money went to the wallet (logged in) or to the
 * temporary account with login and register buttons (logged out). Closing it reports the
 * payment to the listener.
 */
public class LoginPayFlow extends PayDialogBuilder {

	public void showPayResult(Context context, boolean loggedIn, String orderId,
			String resultCode, String resultMsg, String payType, float paid, float amount,
			String goodsName, PayResultListener listener, PayLoginCallback loginCallback,
			LoginCallback registCallback) {
		View view;
		if (loggedIn)
			view = createRechargeView(context, orderId, resultCode, resultMsg, payType,
					amount, goodsName, "\u63d0\u793a", listener, false);
		else
			view = createPayFailView(context, orderId, resultCode, resultMsg, payType,
					amount, goodsName, listener, loginCallback, registCallback);
		dialog = new ViewFactory(context).createDialog(view, new PayFinishCallback(this,
				resultCode, listener, context, orderId, resultMsg, amount, goodsName));
	}
}
