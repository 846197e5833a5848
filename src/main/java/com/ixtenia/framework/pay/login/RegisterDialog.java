/*
 * Builds an embeddable registration view with no Dialog of its own: createView returns the layout
 * for the caller to place. The layout matches BalanceRegisterDialog, but it uses
 * RegisterCloseCallback, RegisterBackClickListener and RegisterTouchListener, and it validates in
 * an inline submit handler. A valid submit starts a RegisterTask with no dialog and no payment
 * data, so after a successful registration the task takes its plain login branch. The listeners
 * share the input fields, the account and password strings they refresh on each event, and the
 * busy flag the callbacks reset.
 */
package com.ixtenia.framework.pay.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

/**
 * 余额钱包,新用户注册主界面
 * 
 */
public class RegisterDialog {

	/**
	 * Assigned in createView before any listener is installed, so listener reads always find them
	 * set.
	 */
	EditText accountInput;
	EditText passwordInput;
	String account;
	String password;
	/**
	 * When true, RegisterTouchListener skips its checks; the close and back callbacks set it to
	 * false.
	 */
	boolean busy = false;
	private View accountRow;
	private View passwordRow;

	/**
	 * 新用户版本界面
	 */
	public View createView(Context context, PayLoginCallback orderCallback,
			LoginCallback loginCallback,final StringCallback backListener) {
		ShapeDrawable paymentFrameBg = new ShapeDrawable(new RoundRectShape(
				new float[] { 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f },
				null, null));
		paymentFrameBg.getPaint().setColor(Color.parseColor("#99FF00FF"));
		LinearLayout paymentFrame = new LinearLayout(context);
		// Same width rule as BalanceRegisterDialog. On a 1080px screen with orientation value 1
		// the frame is (2*1080-50)/2 = 1055px; otherwise it is 540px.
		int width = ScreenHelper.getInstance(context).getScreenWidth();
		if (1 == ScreenHelper.getInstance(context).getOrientation(context))
			width = 2 * ScreenHelper.getInstance(context).getScreenWidth() - 50;
		else
			width = ScreenHelper.getInstance(context).getScreenWidth();

		paymentFrame.setLayoutParams(new ViewGroup.LayoutParams(width / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		paymentFrame.setOrientation(LinearLayout.VERTICAL);
		{
			int dialogBgId = context
					.getResources()
					.getIdentifier("wplogin_dialog_bg", "drawable",
							context.getPackageName());
			paymentFrame.setBackgroundResource(dialogBgId);
		}
		paymentFrame.setPadding(0, ViewFactory.dpToPx(context, 16), 0, 0);

		// Closing from the title only clears busy; nothing is dismissed here.
		LinearLayout title = new ViewFactory(context).createTitleView(
				"余额钱包账号注册", false, new RegisterCloseCallback(this), false, true);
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
			// This divider name has no "2" suffix, unlike BalanceRegisterDialog's, and it must
			// exist in the context's package or getIdentifier yields 0.
			int effect_title_bottom_lineBg = context
					.getResources()
					.getIdentifier("wplogin_title_bottom_line", "drawable",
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
		// The call with true is used for the account row. Index 0 is the row container and index 1
		// its EditText.
		List<View> accountR = factory.createInputRow(true);
		List<View> passwordR = factory.createInputRow(false);

		this.accountRow = accountR.get(0);
		this.passwordRow = passwordR.get(0);

		this.accountInput = (EditText) accountR.get(1);
		this.passwordInput = (EditText) passwordR.get(1);

		// Index 0 is the row, 1 the button used as back/cancel and 2 the submit button; the casts
		// depend on that order.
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
			// A non-Activity context throws ClassCastException, and nothing here catches it, so it
			// reaches the caller of createView.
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

		passwordInput.setOnTouchListener(new RegisterTouchListener(this, context));

		// backListener may be null; the listener checks for that before calling it.
		cancelButton.setOnClickListener(new RegisterBackClickListener(this, backListener));

		payButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// Shakes the field sideways: CycleInterpolator(10) over 1000ms gives ten sine
				// swings between -10 and +10 pixels, 100ms each.
				TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
				shake.setDuration(1000);
				CycleInterpolator c = new CycleInterpolator(10);
				shake.setInterpolator(c);

				// Read fresh on each click, so edits made after the last touch are checked.
				account = accountInput.getText().toString();
				password = passwordInput.getText().toString();

				// Account checks come first: not empty, no special characters, then 6 to 30
				// characters. Password checks follow: not empty, 6 to 30 characters, then letters
				// and digits only. The first failure shakes the field, shows a toast and returns
				// without registering.
				if (!ScreenHelper.getInstance(context).isNotEmpty(account)) {
					accountInput.startAnimation(shake);
					Toast.makeText(context, "账号不能为空！", Toast.LENGTH_LONG).show();
					return;
				}

				if (!ScreenHelper.getInstance(context).hasNoSpecialChars(account)) {
					accountInput.startAnimation(shake);
					Toast.makeText(context, "账号中不能包含特殊字符，请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}

				// "user1" has 5 characters and stops here; "user01" passes.
				if (account.length() < 6) {
					accountInput.startAnimation(shake);
					Toast.makeText(context, "账号长度至少6位，请重新输入！", Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (account.length() > 30) {
					accountInput.startAnimation(shake);
					Toast.makeText(context, "账号长度最多30位,请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Password checks begin only after the account is fully valid, so a form with both
				// fields empty reports only the account problem.
				if (!ScreenHelper.getInstance(context).isNotEmpty(password)) {
					passwordInput.startAnimation(shake);
					Toast.makeText(context, "密码不能为空！", Toast.LENGTH_LONG).show();
					return;
				}
				if (password.length() < 6) {
					passwordInput.startAnimation(shake);
					Toast.makeText(context, "密码长度至少6位，请重新输入！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (password.length() > 30) {
					passwordInput.startAnimation(shake);
					Toast.makeText(context, "密码长度最多30位，请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Runs after the length checks, so a 40-character password reports the length
				// message, not this one.
				boolean isAlphanumeric = ScreenHelper.getInstance(context)
						.isAlphanumeric(password);
				if (!isAlphanumeric) {
					passwordInput.startAnimation(shake);
					Toast.makeText(context, "密码只能为数字或字母，请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The account goes in through setPayMoney and the password through setPayDesc;
				// RegisterTask reads them back with the matching getters.
				PayInfo userInfo = new PayInfo();
				userInfo.setPayMoney(account);
				userInfo.setPayDesc(password);

				// A null dialog and the short constructor leave resultListener null, so on success
				// RegisterTask starts the three-argument LoginTask.
				RegisterTask registerTask = new RegisterTask(null, context, userInfo,
						orderCallback, loginCallback);
				registerTask.execute();

			}
		});

		return main;
	}
}
