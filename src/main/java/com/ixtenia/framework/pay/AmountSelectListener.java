/*
 * Keeps RechargeCardView.selectedAmount in step with the denomination spinner. It copies the value
 * at the chosen position from the given array, and shows a toast prompt when nothing is selected.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 选择充值卡金额的时候触发的事件处理器
 * @see android.widget.AdapterView#setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener)
 *
 */
final class AmountSelectListener implements AdapterView.OnItemSelectedListener {
	/**
	 * Denominations indexed by spinner position; only indexes 0 to 6 are ever read.
	 */
	final int[] amount;
	final Context context;

	AmountSelectListener(int[] amount, Context context) {
		this.amount = amount;
		this.context = context;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long arg3) {
		try {

			// A non-TextView row throws here, and the catch lets the amount update below still
			// run.
			TextView tv = (TextView) view;

			if (tv != null)
				tv.setTextColor(Color.parseColor("#000000"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Position 4 stores amount[4], which is 100 in RechargeCardView's array; positions above 6
		// leave selectedAmount unchanged.
		switch (pos) {
		case 0:
			RechargeCardView.selectedAmount = amount[0];
			break;
		case 1:
			RechargeCardView.selectedAmount = amount[1];
			break;
		case 2:
			RechargeCardView.selectedAmount = amount[2];
			break;
		case 3:
			RechargeCardView.selectedAmount = amount[3];
			break;
		case 4:
			RechargeCardView.selectedAmount = amount[4];
			break;
		case 5:
			RechargeCardView.selectedAmount = amount[5];
			break;
		case 6:
			RechargeCardView.selectedAmount = amount[6];
			break;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		Toast.makeText(context, "请按充值卡选择相应面额", Toast.LENGTH_SHORT).show();
	}
}
