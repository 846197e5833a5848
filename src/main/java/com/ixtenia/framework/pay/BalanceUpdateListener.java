/*
 * Refreshes the balance display when a balance lookup returns: it parses the string into
 * PayConnect.PAY_BALANCE, hides the balance row when that is zero, and otherwise rewrites the
 * amount text and has the list adapter redraw.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.view.View;

import com.ixtenia.framework.pay.login.ResultCallback;

class BalanceUpdateListener implements ResultCallback
{
	  final PayView payView;

	  BalanceUpdateListener(PayView payview)
	  {
	    this.payView = payview;
	  }

	  @Override
	  public void onResult(Context context, String balance)
	  {
	    // Nothing happens until both the list adapter and the balance text exist.
	    if ((this.payView.payListAdapter == null) || (PayView.balanceText == null))
	    {
	      return;
	    }
	    // A balance flagged by PayTools.isNull is treated as "0", which hides the row.
	    if (PayTools.isNull(balance))
	      balance = "0";
	    try
	    {
	      PayConnect.PAY_BALANCE = Float.parseFloat(balance);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    if (PayConnect.PAY_BALANCE == 0.0F)
	      PayView.balanceLayout.setVisibility(View.GONE);
	    else
	    {
	      PayView.balanceLayout.setVisibility(View.VISIBLE);

	      if (PayView.balanceText != null)
	      {
	        PayView.balanceText.setText("￥" + PayTools.getDecFormat(PayConnect.PAY_BALANCE) + "）");

	        this.payView.payListAdapter.notifyDataSetChanged();
	      }
	    }
	  }
}
