/*
 * Declares one callback that receives a context, a flag, order identifiers, a money string and two
 * pay-type values.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;

public interface OrderCallback {
	public void onOrderCallback(final Context context, final int flag, final String pay_type, final String orderId,
			final String orderNo, final String money,
			final int payType);
}
