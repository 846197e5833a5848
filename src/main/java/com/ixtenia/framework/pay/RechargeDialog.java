/*
 * Builds the recharge dialog, with an amount field and cancel and confirm buttons, and sends a
 * confirmed amount to a payment channel. showRechargeDialog builds the view and wraps it in a
 * dialog from ViewFactory. The listeners hold this object so they can reach amountInput, dialog
 * and loadingDialog. RechargeConfirmListener checks the input, sets loadingDialog and calls
 * payByChannel, which picks a BalanceConnect method by channel type and then dismisses the loading
 * dialog.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.framework.pay.login.BalanceFragment;
import com.ixtenia.framework.pay.login.LoadingDialog2;
import com.ixtenia.framework.pay.login.OrderCallback;
import com.ixtenia.framework.pay.login.ScreenHelper;
import com.ixtenia.framework.pay.login.ViewFactory;

import java.util.List;

/**
 * 充值金额对话框
 */
public class RechargeDialog {
	/**
	 * Created in buildDialogView and read by RechargeConfirmListener when confirm is clicked.
	 */
	EditText amountInput;
	/**
	 * Null until showRechargeDialog runs; every listener checks for null before cancelling it.
	 */
	Dialog dialog;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Set by RechargeConfirmListener just before payByChannel, which dismisses it, so it must not
	 * be null when that method runs.
	 */
	LoadingDialog2 loadingDialog;

	/**
	 * Maps the channel type at channelIndex to a BalanceConnect call: type 1 uses tclBankPay for
	 * 500 or more and bankPay below that, 2 uses aliPay, 4 uses tenPay and 6 uses tclBankPay. Any
	 * other code makes no call. Each call takes BalanceFragment's recharge callback, not the
	 * listener argument. E.g. type 1 with 499.99 goes to bankPay, and with 500 to tclBankPay.
	 */
	public void payByChannel(Context context, String subject, String body, float amount, String callbackUrl, String extra, String merchantTag, OrderCallback listener, int channelIndex, List channels) {
		int type = (Integer) channels.get(channelIndex);
		if (type == 1) {
			if (amount >= 500.0f) {
				BalanceConnect.getInstance(context).tclBankPay(context, subject, body, amount, callbackUrl, extra, merchantTag, BalanceFragment.getRechargeCallback());
			} else {
				BalanceConnect.getInstance(context).bankPay(context, subject, body, amount, callbackUrl, extra, merchantTag, BalanceFragment.getRechargeCallback());
			}
		} else if (type == 2) {
			BalanceConnect.getInstance(context).aliPay(context, subject, body, amount, callbackUrl, extra, merchantTag, BalanceFragment.getRechargeCallback());
		} else if (type == 4) {
			BalanceConnect.getInstance(context).tenPay(context, subject, body, amount, callbackUrl, extra, merchantTag, BalanceFragment.getRechargeCallback());
		} else if (type == 6) {
			BalanceConnect.getInstance(context).tclBankPay(context, subject, body, amount, callbackUrl, extra, merchantTag, BalanceFragment.getRechargeCallback());
		}
		// Dismissed whichever type was chosen, unknown codes included.
		loadingDialog.dismiss();
	}

	public void showRechargeDialog(Context context, String subject, String body, float amount, String callbackUrl, String extra, String merchantTag, OrderCallback listener, int channelIndex, List channels, String title) {
		View dialogView = buildDialogView(context, subject, body, amount, callbackUrl, extra, merchantTag, listener, channelIndex, channels, title);
		this.dialog = new ViewFactory(context).createDialog(dialogView, new DismissDialogListener2(this));
		// Once the dialog is visible, touching outside it cancels it.
		this.dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Returns a full-screen RelativeLayout holding the vertical dialog column and wires both
	 * buttons; context must be an Activity because of the cast below.
	 */
	public View buildDialogView(Context context, String subject, String body, float amount, String callbackUrl, String extra, String merchantTag, OrderCallback listener, int channelIndex, List channels, String title) {
		LinearLayout dialogLayout = new LinearLayout(context);
		ScreenHelper.getInstance(context).getWidth();
		// When getOrientation returns 1, the width is doubled minus 50 before the halving below:
		// width 480 gives (960 - 50) / 2 = 455 px, otherwise 480 / 2 = 240 px.
		int storeWidth = 1 == ScreenHelper.getInstance(context).getOrientation(context)
				? ScreenHelper.getInstance(context).getWidth() * 2 - 50
				: ScreenHelper.getInstance(context).getWidth();
		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(storeWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogLayout.setLayoutParams(params1);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		// Drawables are looked up by name at run time, so the app must package one under this
		// name; getIdentifier returns 0 when none exists.
		int bgId = context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName());
		dialogLayout.setBackgroundResource(bgId);
		dialogLayout.setPadding(0, ViewFactory.dip2px(context, 16.0f), 0, 0);

		View titleView = new ViewFactory(context).createTitleView(title, false, new NoOpDismissListener(this), false, false);
		dialogLayout.addView(titleView);

		LinearLayout spacer = new LinearLayout(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 8.0f)));
		dialogLayout.addView(spacer);

		ImageView lineView = new ImageView(context);
		int lineId = context.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", context.getPackageName());
		lineView.setBackgroundResource(lineId);
		dialogLayout.addView(lineView);

		LinearLayout spacerLine2 = new LinearLayout(context);
		spacerLine2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 16.0f)));
		dialogLayout.addView(spacerLine2);

		LinearLayout amountLayout = new LinearLayout(context);
		amountLayout.setOrientation(LinearLayout.HORIZONTAL);
		amountLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		amountLayout.setPadding(ViewFactory.dip2px(context, 16.0f), 0, 0, 0);
		amountLayout.setGravity(Gravity.LEFT);

		TextView amountTv = new TextView(context);
		amountTv.setText("充值金额： ");
		amountTv.setTextSize(16.0f);
		amountTv.setTextColor(Color.BLACK);

		amountInput = new EditText(context);
		amountInput.setMaxLines(1);
		// Numeric keyboard with a decimal point; the field can still be left empty, which the
		// confirm listener checks.
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountInput.setMinWidth(ViewFactory.dip2px(context, 100.0f));
		amountInput.setMaxWidth(ViewFactory.dip2px(context, 100.0f));

		TextView yuanTv = new TextView(context);
		yuanTv.setText(" 元");
		yuanTv.setTextSize(16.0f);
		yuanTv.setTextColor(Color.BLACK);

		amountLayout.addView(amountTv);
		amountLayout.addView(amountInput);
		amountLayout.addView(yuanTv);
		dialogLayout.addView(amountLayout);

		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.setLayoutParams(params2);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setPadding(0, ViewFactory.dip2px(context, 16.0f), 0, 0);

		LinearLayout leftPad = new LinearLayout(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		leftPad.setLayoutParams(params3);
		leftPad.setPadding(ViewFactory.dip2px(context, 16.0f), 0, ViewFactory.dip2px(context, 8.0f), 0);
		leftPad.setGravity(Gravity.LEFT);

		LinearLayout rightPad = new LinearLayout(context);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		rightPad.setLayoutParams(params4);
		rightPad.setPadding(ViewFactory.dip2px(context, 8.0f), 0, ViewFactory.dip2px(context, 16.0f), 0);
		rightPad.setGravity(Gravity.RIGHT);

		this.cancelButton = new ViewFactory(context).createCancelButton("取    消", false);
		this.confirmButton = new ViewFactory(context).createConfirmButton("确    定", false);

		leftPad.addView(this.cancelButton);
		rightPad.addView(this.confirmButton);
		buttonLayout.addView(leftPad);
		buttonLayout.addView(rightPad);
		dialogLayout.addView(buttonLayout);

		LinearLayout footerSpacer = new LinearLayout(context);
		footerSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 16.0f)));
		dialogLayout.addView(footerSpacer);

		RelativeLayout outerLayout = new RelativeLayout(context);
		Activity activity = (Activity) context;
		// The outer layout takes the display's full width and height in pixels.
		RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(
				activity.getWindowManager().getDefaultDisplay().getWidth(),
				activity.getWindowManager().getDefaultDisplay().getHeight());
		outerLayout.setLayoutParams(outerParams);
		outerLayout.addView(dialogLayout);

		// Listeners are attached once both buttons exist; the confirm listener keeps the payment
		// arguments for use on click.
		this.confirmButton.setOnClickListener(new RechargeConfirmListener(this, context, channels, channelIndex, subject, body, callbackUrl, extra, merchantTag, listener));
		this.cancelButton.setOnClickListener(new DialogCancelListener(this));

		return outerLayout;
	}
}
