/*
 * A login callback that keeps a PayView reference but does nothing when login completes.
 */
package com.ixtenia.framework.pay;

import com.ixtenia.framework.pay.login.LoginCallback;

class EmptyCallback implements LoginCallback
{

	final PayView payView;

	EmptyCallback(PayView payview)
  {
    this.payView = payview;
  }

  @Override
  public void onComplete(String first, String second, String third)
  {
  }
}
