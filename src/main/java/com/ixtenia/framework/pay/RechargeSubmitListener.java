/*
 * Handles the card payment button. It reads the serial and password typed so far and checks their
 * lengths. On success it hands them, the shared RechargeCardView.selectedAmount and the order
 * details captured at construction to BalanceConnect's runPayTask; otherwise it shows a toast.
 */
package com.ixtenia.framework.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtenia.framework.pay.login.OrderCallback;

/**
 * 点击充值卡支付的按钮时触发的事件处理器
 * 
 * @see android.view.View#setOnClickListener(android.view.View.OnClickListener)
 * @see android.widget.Button
 * 
 */
final class RechargeSubmitListener implements View.OnClickListener {
	/**
	 * Read on each click, so text typed after construction is seen.
	 */
	final EditText cardSerialInput;
	final EditText passwordInput;
	final Context context;
	final Dialog dialog;
	final String cardType;
	final String channel;
	final String orderId;
	final String notifyUrl;
	final String signature;
	final float amount;
	final OrderCallback callback;

	RechargeSubmitListener(EditText cardSerialEditText,
			EditText passwordEditText, Context context, Dialog dialog,
			String cardType, String channel, String orderId, String notifyUrl,
			String signature, float amount, OrderCallback callback) {
		this.cardSerialInput = cardSerialEditText;
		this.passwordInput = passwordEditText;
		this.context = context;
		this.dialog = dialog;
		this.cardType = cardType;
		this.channel = channel;
		this.orderId = orderId;
		this.notifyUrl = notifyUrl;
		this.signature = signature;
		this.amount = amount;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		String cardSerial = cardSerialInput.getText().toString();
		String cardPassword = passwordInput.getText().toString();

		// Both inputs must pass PayTools.isNull before lengths are checked. In the test below &&
		// binds tighter than ||, so a 17-digit serial with a 19-digit password passes, as does 10
		// with 8, while 10 with 9 gets the length toast.
		if (!PayTools.isNull(cardSerial) && !PayTools.isNull(cardPassword)) {

			// 序列号15～19位且密码17～21位，或序列号10位且密码8位
			if (cardSerial.length() >= 15 && cardSerial.length() < 20
					&& cardPassword.length() >= 17 && cardPassword.length() < 22
					|| cardSerial.length() == 10 && cardPassword.length() == 8) {
				// The denomination is read from the static field at this moment, so it reflects
				// the spinner's latest selection rather than the value when the button was built.
				BalanceConnect.getInstance(context).runPayTask(context, dialog,
						cardType, channel, cardSerial, cardPassword,
						RechargeCardView.selectedAmount, orderId, notifyUrl,
						signature, amount, callback);
				return;
			}
			Toast.makeText(context, "充值卡序列号或密码位数不正确", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(context, "请输入充值卡序列号及密码", Toast.LENGTH_LONG).show();
		}
	}
}
