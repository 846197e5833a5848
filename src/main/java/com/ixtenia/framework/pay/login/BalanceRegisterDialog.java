/*
 * Builds and shows the registration form used inside a payment flow: an account row, a password
 * row and a button row in a framed column inside a full-display container. buildDialogView
 * assembles the views, stores the inputs in package fields that the listeners read, and wires the
 * buttons. show wraps the view in a Dialog whose reference the cancel, close and submit listeners
 * share. The order and payment parameters are handed unchanged to SubmitClickListener for
 * RegisterTask.
 */
package com.ixtenia.framework.pay.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenia.framework.pay.PayResultListener;

import java.util.List;

/**
 * 余额钱包,新用户注册主界面
 */
public class BalanceRegisterDialog {
	/**
	 * Assigned in show. The listeners test it for null before cancelling, so a view built by
	 * buildDialogView alone leaves them nothing to close.
	 */
	Dialog dialog;

	/**
	 * Assigned in buildDialogView before any listener is installed, so listener reads always find
	 * them set.
	 */
	EditText accountInput;
	EditText passwordInput;
	/**
	 * Last text a listener read from the inputs, refreshed on each touch or submit click.
	 */
	String account;
	String password;
	/**
	 * When true, the touch listener skips its checks; the cancel and close callbacks reset it to
	 * false.
	 */
	boolean busy = false;
	private View accountRow;
	private View passwordRow;

	/**
	 * Lays the form out top to bottom: title, 8dp gap, divider image, 16dp gap, account row, 30px
	 * gap, password row, button row, 16dp gap. The frame then sits in a RelativeLayout sized to
	 * the whole display. The Context must be an Activity because of the cast below.
	 */
	public View buildDialogView(final Context context ,String subject ,String body, String orderId,
			String callbackInfo ,float amount ,String showUrl,final PayResultListener resultListener,
			final PayLoginCallback orderCallback, final LoginCallback loginCallback) {
		ShapeDrawable paymentFrameBg = new ShapeDrawable(new RoundRectShape(
				new float[] { 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f },
				null, null));
		paymentFrameBg.getPaint().setColor(Color.parseColor("#99FF00FF"));
		LinearLayout paymentFrame = new LinearLayout(context);
		// The frame gets half of this width. On a 720px screen with orientation value 1, width is
		// 2*720-50 = 1390 and the frame is 695px; otherwise the frame is 360px.
		int width = ScreenHelper.getInstance(context).getScreenWidth();
		if (1 == ScreenHelper.getInstance(context).getOrientation(context))
			width = 2 * ScreenHelper.getInstance(context).getScreenWidth() - 50;
		else
			width = ScreenHelper.getInstance(context).getScreenWidth();

		paymentFrame.setLayoutParams(new ViewGroup.LayoutParams(width / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		paymentFrame.setOrientation(LinearLayout.VERTICAL);
		{
			// Drawables are found by name in the context's package at runtime; getIdentifier
			// returns 0 when the name is missing.
			int dialogBgId = context
					.getResources()
					.getIdentifier("wplogin_dialog_bg", "drawable",
							context.getPackageName());
			paymentFrame.setBackgroundResource(dialogBgId);
		}
		paymentFrame.setPadding(0, ViewFactory.dpToPx(context, 16), 0, 0);

		// The title's callback cancels the dialog and clears busy.
		LinearLayout title = new ViewFactory(context).createTitleView(
				"余额钱包账号注册", false, new RegisterLinkCallback(this), false, false);
		paymentFrame.addView(title);

		LinearLayout fill = new LinearLayout(context);
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					ViewFactory.dpToPx(context, 8));
			fill.setLayoutParams(layoutParams);
		}
		paymentFrame.addView(fill);

		ImageView effect_title_bottom_line = new ImageView(context);
		{
			int effect_title_bottom_lineBg = context
					.getResources()
					.getIdentifier("wplogin_title_bottom_line2", "drawable",
							context.getPackageName());
			effect_title_bottom_line
					.setBackgroundResource(effect_title_bottom_lineBg);
		}
		paymentFrame.addView(effect_title_bottom_line);

		LinearLayout fill2 = new LinearLayout(context);
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					ViewFactory.dpToPx(context, 16));
			fill2.setLayoutParams(layoutParams);
		}
		paymentFrame.addView(fill2);

		final ViewFactory factory = new ViewFactory(context);
		// The call with true is used for the account row and the call with false for the password
		// row. Index 0 of each list is the row container and index 1 its EditText.
		List<View> accountR = factory.createInputRow(true);
		List<View> passwordR = factory.createInputRow(false);

		this.accountRow = accountR.get(0);
		this.passwordRow = passwordR.get(0);

		this.accountInput = (EditText) accountR.get(1);
		this.passwordInput = (EditText) passwordR.get(1);

		// Index 0 is used as the row itself, 1 as the cancel button and 2 as the submit button; if
		// the factory changes that order, these casts break.
		List<View> buttonRow = factory.createButtonRow(16, false);
		Button payButton = (Button) buttonRow.get(2);
		Button cancelButton = (Button) buttonRow.get(1);

		paymentFrame.addView(this.accountRow);
		LinearLayout fill0 = new LinearLayout(context);
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 30);
			fill0.setLayoutParams(layoutParams);
		}
		paymentFrame.addView(fill0);

		paymentFrame.addView(this.passwordRow);

		paymentFrame.addView(buttonRow.get(0));

		LinearLayout fill3 = new LinearLayout(context);
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					ViewFactory.dpToPx(context, 16));
			fill3.setLayoutParams(layoutParams);
		}
		paymentFrame.addView(fill3);

		RelativeLayout main = new RelativeLayout(context);
		{
			// A non-Activity context throws ClassCastException here; show catches it, so no dialog
			// is created.
			Activity activity = (Activity) context;
			RelativeLayout.LayoutParams dialogframe_lp = new RelativeLayout.LayoutParams(
					activity.getWindowManager().getDefaultDisplay().getWidth(),
					activity.getWindowManager().getDefaultDisplay().getHeight());
			main.setLayoutParams(dialogframe_lp);
		}

		main.addView(paymentFrame);

		this.accountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// Pressing the password field after typing the account triggers the account checks.
		passwordInput.setOnTouchListener(new AccountTouchListener(this, context));

		cancelButton.setOnClickListener(new CancelClickListener(this));

		// The showUrl argument arrives in SubmitClickListener as extraData.
		payButton.setOnClickListener(new SubmitClickListener(this, context, subject, body, orderId,
				callbackInfo, amount, showUrl, resultListener, orderCallback, loginCallback));
		return main;
	}

	/**
	 * Builds the view and wraps it in a dialog. An exception while building is printed, and dialog
	 * keeps its previous value. DialogCloseCallback is handed to the factory so closing cancels
	 * the dialog and clears busy.
	 */
	public void show(final Context context ,String subject ,String body, String orderId,
			String callbackInfo ,float amount ,String showUrl ,final PayResultListener resultListener,final PayLoginCallback orderCallback,
			final LoginCallback loginCallback) {
		try {
			View dialog_view = buildDialogView(context ,subject ,body ,orderId ,callbackInfo ,amount ,showUrl,resultListener , orderCallback ,loginCallback);
			dialog = new ViewFactory(context).createDialog(
					dialog_view, new DialogCloseCallback(this));
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
