/*
 * After a successful login, saves the user name as the last login in the "com.wanpu.login"
 * preferences, then, when both name and balance are present, stores them in PayConnect and updates
 * the shared balance row and the list.
 */
package com.ixtenia.framework.pay;

import android.content.SharedPreferences;
import android.view.View;

import com.ixtenia.framework.pay.login.PayLoginCallback;

class PayLoginListener implements PayLoginCallback
{

	final PayView payView;

	PayLoginListener(PayView payView)
  {
    this.payView = payView;
  }

  @Override
  public void onLoginCallback(int code, String userName, String balance)
  {
    if (code == 0) {
      // Mode 0 is Context.MODE_PRIVATE; commit writes the preference synchronously before the
      // display update.
      SharedPreferences setting = this.payView.getSharedPreferences("com.wanpu.login", 0);
      android.content.SharedPreferences.Editor editor = setting.edit();
      editor.putString("last_login_username", userName);
      editor.commit();

      // A missing name or balance leaves PayConnect and the display untouched, though the name was
      // still saved above.
      if ((!PayTools.isNull(userName)) && (!PayTools.isNull(balance))) {
        try {
          PayConnect.PAY_NAME = userName;
          PayConnect.PAY_BALANCE = Float.parseFloat(balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A balance that fails to parse keeps the old PAY_BALANCE, so the row reflects that
        // earlier value.
        if (PayConnect.PAY_BALANCE == 0.0F)
          PayView.balanceLayout.setVisibility(View.GONE);
        else {
          PayView.balanceLayout.setVisibility(View.VISIBLE);

          if (PayView.balanceText != null) {
            PayView.balanceText.setText("￥" + PayTools.getDecFormat(PayConnect.PAY_BALANCE) + "）");

            this.payView.payListAdapter.notifyDataSetChanged();
          }
        }
      }
    }
  }
}
