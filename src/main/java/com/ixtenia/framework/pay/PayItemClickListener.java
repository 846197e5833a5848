/*
 * Starts payment for a tapped pay-list row. If the PayView has no order id it shows a dialog whose
 * button closes the screen instead; otherwise positions 0 to 5 each call PayView.pay with the
 * view's order details, the shared result listener, the row position and the code list, and any
 * other position does nothing.
 */
package com.ixtenia.framework.pay;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class PayItemClickListener implements View.OnClickListener {

	final PayView payView;
	/**
	 * Code list from the adapter, passed through to pay unchanged alongside the position.
	 */
	List codes;
	int position;

	PayItemClickListener(PayView payView, int i, List list) {
		this.payView = payView;
		position = i;
		codes = list;
	}

	@Override
	public void onClick(View view) {
		// An order id flagged by PayTools.isNull starts no payment; the dialog's button finishes
		// PayView through DialogFinishListener.
		if (PayTools.isNull(payView.orderId)) {
			(new AlertDialog.Builder(payView))
					.setTitle("提示")
					.setMessage(
							"订单已超时，请返回重试")
					.setPositiveButton("确定", new DialogFinishListener(this)).create().show();
			return;
		}
		// The six cases make the same call; pay receives the position itself as its way to tell
		// the rows apart.
		switch (position) {
		default:
			break;

		case 0:
			payView.pay(payView, payView.orderId,
					payView.userId, payView.price,
					payView.goodsName,
					payView.details,
					payView.notifyUrl, PayView.payResultListener,
					position, codes);
			break;

		case 1:
			payView.pay(payView, payView.orderId,
					payView.userId, payView.price,
					payView.goodsName,
					payView.details,
					payView.notifyUrl, PayView.payResultListener,
					position, codes);
			break;

		case 2:
			payView.pay(payView, payView.orderId,
					payView.userId, payView.price,
					payView.goodsName,
					payView.details,
					payView.notifyUrl, PayView.payResultListener,
					position, codes);
			break;

		case 3:
			payView.pay(payView, payView.orderId,
					payView.userId, payView.price,
					payView.goodsName,
					payView.details,
					payView.notifyUrl, PayView.payResultListener,
					position, codes);
			break;

		case 4:
			payView.pay(payView, payView.orderId,
					payView.userId, payView.price,
					payView.goodsName,
					payView.details,
					payView.notifyUrl, PayView.payResultListener,
					position, codes);
			break;

		case 5:
			payView.pay(payView, payView.orderId,
					payView.userId, payView.price,
					payView.goodsName,
					payView.details,
					payView.notifyUrl, PayView.payResultListener,
					position, codes);
			break;
		}
	}
}
