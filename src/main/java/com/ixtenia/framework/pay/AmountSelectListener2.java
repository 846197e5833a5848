/*
 * Spinner listener for the card-denomination picker. It recolours the chosen row's text black and
 * copies the denomination at the selected index into the static
 * RechargeDialogBuilder.selectedAmount, which the confirm and resubmit handlers read when the user
 * pays.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

final class AmountSelectListener2 implements AdapterView.OnItemSelectedListener {
	/**
	 * Denominations indexed by spinner position, so their order must match the spinner's rows.
	 */
	final int[] intKAmount;

	final Context context;

	AmountSelectListener2(int[] amounts, Context context) {
		this.intKAmount = amounts;
		this.context = context;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		try {
			// A null view is skipped. A row that is not a TextView throws a ClassCastException
			// that is only logged, so the amount below is still updated.
			final TextView sppinerTXT = (TextView) view;
			if (sppinerTXT != null) {
				sppinerTXT.setTextColor(Color.parseColor("#000000"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Position 3 stores intKAmount[3], which is 50 with the builder's array. Positions above 6
		// leave the previous amount in place.
		switch (position) {
		case 0:
			RechargeDialogBuilder.selectedAmount = intKAmount[0];
			break;
		case 1:
			RechargeDialogBuilder.selectedAmount = intKAmount[1];
			break;
		case 2:
			RechargeDialogBuilder.selectedAmount = intKAmount[2];
			break;
		case 3:
			RechargeDialogBuilder.selectedAmount = intKAmount[3];
			break;
		case 4:
			RechargeDialogBuilder.selectedAmount = intKAmount[4];
			break;
		case 5:
			RechargeDialogBuilder.selectedAmount = intKAmount[5];
			break;
		case 6:
			RechargeDialogBuilder.selectedAmount = intKAmount[6];
			break;
		}
	}

	/**
	 * Prompts the user to pick the denomination that matches the card.
	 */
	public void onNothingSelected(AdapterView parent) {
		Toast.makeText(context, "请按充值卡选择相应面额", Toast.LENGTH_SHORT)
				.show();
	}
}
