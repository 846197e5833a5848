/*
 * Cancel listener given to the Tenpay installer by startPayWithSecret; it keeps the payment and
 * does nothing on cancel.
 */
package com.ixtenia.framework.pay;

import android.content.DialogInterface;

class RetryCancelListener
  implements DialogInterface.OnCancelListener
{
  final TenpayPayment payment;

  RetryCancelListener(TenpayPayment payment)
  {
    this.payment = payment; }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
  }
}
