/*
 * Creates the UnionPay task's progress dialog with a "connecting to the recharge service" message
 * and stores it on the task so handleResult can close it. The dialog stays cancelable.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;

class UnionPayProgressRunnable implements Runnable{
  final UnionPayTask2 balanceConnect;

  UnionPayProgressRunnable(UnionPayTask2 paramUnionPayTask)
  {
    this.balanceConnect = paramUnionPayTask;
  }

  @Override
  public void run()
  {
    this.balanceConnect.progressDialog = new ProgressDialog(this.balanceConnect.context);
    this.balanceConnect.progressDialog.setMessage("正在连接充值服务...");
    this.balanceConnect.progressDialog.show();
  }
}
