/*
 * Click handler for the pay button. It reads the serial and password from the form, checks that
 * both are present and that their lengths fit one of two card formats, then submits the card
 * payment through PayConnect. When the chosen denomination is below the amount due, it first shows
 * a warning whose buttons are ResubmitClickListener and CancelClickListener2. The fields are
 * package-visible because ResubmitClickListener reads them to repeat the same submission.
 */
package com.ixtenia.framework.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 确定按钮点击事件监听器
 */
final class ConfirmClickListener implements View.OnClickListener {
    final EditText snEdt;             // 充值卡序列号输入框

    final EditText kaPassEdt;

    final float amount;

    final Context context;

    final Dialog dialog;

    final String payUuid;
    
    final String appId;
       
    final String orderId;
    
    final String notifyUrl;
    
    final String userUuid;

    final PayResultListener callback;

    ConfirmClickListener(EditText snEdt, EditText kaPassEdt, float amount,
            Context context, Dialog dialog, String payUuid, String appId, String orderId, String notifyUrl, 
            String userUuid, PayResultListener callback) {
        super();
        this.snEdt = snEdt;
        this.kaPassEdt = kaPassEdt;
        this.amount = amount;
        this.context = context;
        this.dialog = dialog;
        this.payUuid = payUuid;
        this.appId = appId;
        this.orderId = orderId;
        this.notifyUrl = notifyUrl;
        this.userUuid = userUuid;
        this.callback = callback;
    }

    public void onClick(View v) {
        String serial = snEdt.getText().toString();
        String pass = kaPassEdt.getText().toString();

        if (PayTools.isNull(serial) || PayTools.isNull(pass)) {
            Toast.makeText(context, "请输入充值卡序列号及密码", Toast.LENGTH_LONG).show();
        } else if ((serial.length() >= 15 && serial.length() < 20 && pass
                .length() >= 17 && pass.length() < 22)
                || (serial.length() == 10 && pass.length() == 8)) {
            // Reached only when the serial has 15–19 characters and the password 17–21, or exactly
            // 10 and 8. For example, 17 and 18 pass, while 10 and 9 fall to the error toast. An
            // amount of 150 with a 100 card triggers the warning, while 100 with 100 submits
            // directly.
            if (amount > RechargeDialogBuilder.selectedAmount)// 面额不足需要确认是否继续
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("注意");
                builder.setMessage("您所选的充值卡面额不够用于支付，是否继续支付。");
                builder.setPositiveButton("确定", new ResubmitClickListener(this, serial, pass));
                builder.setNegativeButton("返回", new CancelClickListener2(this));
                builder.create().show();
            } else {
                // selectedAmount is read at this moment, so the value sent is whatever the spinner
                // last set.
                PayConnect.getInstance(context).submitCardPay(context, dialog,
                        payUuid, appId, serial, pass, RechargeDialogBuilder.selectedAmount, orderId, notifyUrl,
                        userUuid, amount, callback);

            }

        } else {
            Toast.makeText(context, "充值卡序列号或密码位数不正确", Toast.LENGTH_LONG).show();
        }
    }
}
