/*
 * Marker implementation that only holds a reference to its PayView.
 */
package com.ixtenia.framework.pay;

import com.ixtenia.framework.pay.login.EmptyMarker;

class PayViewCallback implements EmptyMarker
{

	final PayView payView;

	PayViewCallback(PayView payview)
  {
    this.payView = payview;
  }
}
