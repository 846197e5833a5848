/*
 * Cancel listener handed to the Tenpay installer by startPay; it holds the payment but takes no
 * action on cancel.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

class InstallCancelListener
  implements DialogInterface.OnCancelListener
{
  final TenpayPayment payment;

  InstallCancelListener(TenpayPayment payment)
  {
    this.payment = payment; }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
  }
}
