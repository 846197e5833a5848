/*
 * Handles an order result: on a zero code it stores the reported balance in the shared
 * PayConnect.PAY_BALANCE, shows or hides the shared balance row to match, then asks WanpuConnect
 * to confirm the transaction.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.view.View;

import com.ixtenia.framework.pay.login.OrderCallback;
import com.ixtenia.framework.pay.login.WanpuConnect;

public class BalanceCallback implements OrderCallback {
	final PayView payView;

	public BalanceCallback(PayView payView) {
		this.payView = payView;
	}

	@Override
	public void onOrderCallback(Context context, int code, String message, String userName, String balance, String txCode, int payType) {
		if (code == 0) {
			try {
				// A balance that fails to parse is only logged, so PAY_BALANCE keeps its previous
				// value and the row shows the old amount.
				PayConnect.PAY_BALANCE = Float.parseFloat(balance);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (PayConnect.PAY_BALANCE == 0F) {
				PayView.balanceLayout.setVisibility(View.GONE);
			} else {
				PayView.balanceLayout.setVisibility(View.VISIBLE);
				if (PayView.balanceText != null) {
					PayView.balanceText.setText((new StringBuilder("￥"))
							.append(PayTools.getDecFormat(PayConnect.PAY_BALANCE))
							.append("）").toString());
				}
			}
			WanpuConnect.getInstance(payView).confirm(txCode, payType);
		}
	}
}
