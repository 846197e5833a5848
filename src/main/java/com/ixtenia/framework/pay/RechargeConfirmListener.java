/*
 * Checks the amount typed into the recharge dialog and, if it passes, closes the dialog, shows a
 * loading dialog and hands off to RechargeDialog.payByChannel. Invalid input only shows a toast
 * and leaves the dialog open.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ixtenia.framework.pay.login.LoadingDialog2;
import com.ixtenia.framework.pay.login.OrderCallback;

import java.util.List;

/**
 * 充值对话框 - 确认按钮点击监听
 */
class RechargeConfirmListener implements View.OnClickListener {
	final RechargeDialog owner;
	final Context context;
	/**
	 * Channel type codes; the entry at channelIndex must be an Integer because of the cast in
	 * onClick.
	 */
	final List options;
	final int channelIndex;
	final String subject;
	final String body;
	final String callbackUrl;
	final String extra;
	final String merchantTag;
	final OrderCallback listener;

	RechargeConfirmListener(RechargeDialog owner, Context context, List options, int channelIndex, String subject, String body, String callbackUrl, String extra, String merchantTag, OrderCallback listener) {
		this.owner = owner;
		this.context = context;
		this.options = options;
		this.channelIndex = channelIndex;
		this.subject = subject;
		this.body = body;
		this.callbackUrl = callbackUrl;
		this.extra = extra;
		this.merchantTag = merchantTag;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		String amountStr = this.owner.amountInput.getText().toString();
		// An empty field is refused before parsing; text such as "." then fails to parse and gets
		// the format toast.
		if (amountStr == null || "".equals(amountStr)) {
			Toast.makeText(this.context, "请输入您要充值的金额！", Toast.LENGTH_SHORT).show();
			return;
		}
		float amount = 0.0f;
		try {
			amount = Float.parseFloat(this.owner.amountInput.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this.context, "请您检查您的输入金额格式是否正确！", Toast.LENGTH_LONG).show();
			return;
		}

		// Checks run in order: channel type 1 needs at least 0.6, then zero is refused, then
		// anything below 0.01, negatives included. E.g. 0.5 is refused on type 1 but passes on
		// type 2.
		if (((Integer) this.options.get(this.channelIndex)) == 1 && amount < 0.6f) {
			Toast.makeText(this.context, "充值金额必须大于 0.6 元！", Toast.LENGTH_LONG).show();
		} else if (amount == 0.0f) {
			Toast.makeText(this.context, "充值金额不能为 0 元！", Toast.LENGTH_LONG).show();
		} else if (amount < 0.01f) {
			Toast.makeText(this.context, "充值金额必须大于 0.01 元！", Toast.LENGTH_LONG).show();
		} else {
			if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
				this.owner.dialog.cancel();
			}
			// loadingDialog must be set before payByChannel, which dismisses it when it finishes.
			this.owner.loadingDialog = new LoadingDialog2();
			this.owner.loadingDialog.show(this.context, "跳转中,请稍后...");
			this.owner.payByChannel(this.context, this.subject, this.body, amount, this.callbackUrl, this.extra, this.merchantTag, this.listener, this.channelIndex, this.options);
		}
	}
}
