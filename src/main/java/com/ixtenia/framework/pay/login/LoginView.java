/*
 * Builds the account login panel and the dropdown of saved accounts that opens under the username
 * field. buildView reads the stored account names from LocalStorage and the last login from the
 * "com.wanpu.login" preferences to prefill both fields. It then lays out the title, the inputs and
 * the register and login buttons, and wires up their listeners. The edit fields and the popup are
 * kept in package fields so that the listeners, the adapter and ToggleDropdownAction can read and
 * replace them. showDropdown takes the row height and popup width from the username field's
 * current size, which is 0 until that field has been laid out.
 */
package com.ixtenia.framework.pay.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.List;

public class LoginView {
	/**
	 * Height in pixels of each dropdown row; showDropdown sets it and UsernameAdapter.getView
	 * reads it.
	 */
	int itemHeight;
	EditText usernameEdit;
	EditText passwordEdit;
	/**
	 * Null until the dropdown is first needed, and set back to null after the last account is
	 * deleted.
	 */
	PopupWindow dropdownPopup;
	private Button registerButton;
	private Button loginButton;

	final void showDropdown(Context context, List usernames,
			EditText usernameEdit2, EditText passwordEdit2) {
		// Rows are 8 px taller than the field; for example, a 40 px field gives 48 px rows.
		this.itemHeight = (usernameEdit2.getHeight() + 8);
		// With two or more names, the last-login account is removed from the list that was passed
		// in, so the caller's list shrinks too; a single name is always kept.
		if (usernames.size() > 1) {
			SharedPreferences share = context.getSharedPreferences(
					"com.wanpu.login", 0);
			String company = share.getString("last_login_username", "");
			if (!"".equals(company)) {
				usernames.remove(company);
			}
		}
		UsernameAdapter userAdapter = new UsernameAdapter(this, context,
				usernames, usernameEdit2, passwordEdit2);
		ListView listview = new ListView(context);
		listview.setCacheColorHint(Color.parseColor("#00000000"));
		listview.setDivider(null);
		listview.setAdapter(userAdapter);
		// The popup is as wide as the username field, and true makes it focusable.
		this.dropdownPopup = new PopupWindow(listview, usernameEdit2.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		this.dropdownPopup.setFocusable(true);

	
		this.dropdownPopup.setOutsideTouchable(true);
		// Zero for all eight radius values gives square corners on the light background.
		ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(
				new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F },
				null, null));
		bgDrawable.getPaint().setColor(Color.parseColor("#fcfcfc"));

		this.dropdownPopup.setBackgroundDrawable(bgDrawable);
	}

	/**
	 * Returns the whole login screen wrapped in a RelativeLayout the size of the display; context
	 * must be an Activity, because it is cast to one below.
	 */
	public View buildView(Context context, final PayLoginCallback callback,
			final StringCallback listener) {
		//加载用户名
		List usernames = new LocalStorage(context)
				.listFileNames(new LocalStorage(context).getFilesPath());
		SharedPreferences share = context.getSharedPreferences(
				"com.wanpu.login", 0);
		// The prefilled account is chosen in this order: the saved last-login name, else the last
		// stored name, else empty; the password is read with readFirstField for that name.
		String company = share.getString("last_login_username", "");
		
		String defaultPassword;
		if(company != null && !"".equals(company)){
			defaultPassword = new LocalStorage(context).readFirstField(company);
		}else{
			if (usernames.size() > 0) {
				company = (String) usernames.get(usernames.size() - 1);
				defaultPassword = new LocalStorage(context)
						.readFirstField(company);
			} else {
				company = "";
				defaultPassword = "";
			}
		}
		
		
		LinearLayout dialogLayout = new LinearLayout(context);
		int screenWidth = ScreenHelper.getInstance(context).getScreenWidth();
		int orientation = ScreenHelper.getInstance(context).getOrientation(
				context);
		// In portrait the width ends up as (2 × screen − 50) / 2, e.g. 720 gives 695 px.
		// Otherwise it is half the screen, e.g. 1280 gives 640 px.
		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			screenWidth = 2 * ScreenHelper.getInstance(context)
					.getScreenWidth()
					- 50;
		} else {
			screenWidth = ScreenHelper.getInstance(context).getScreenWidth();
		}
		screenWidth /= 2;
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialogLayout.setOrientation(LinearLayout.VERTICAL);

		dialogLayout.setBackgroundResource(context
				.getResources()
				.getIdentifier("wplogin_dialog_bg", "drawable",
						context.getPackageName()));

		// Only the top gets padding, 16 dp.
		dialogLayout.setPadding(0, ViewFactory.dpToPx(context, 16.0F), 0, 0);

		// EmptyAction makes the title's action do nothing.
		View titleView = new ViewFactory(context).createTitleView("余额钱包账号登录", false, new EmptyAction(this),
				false, true);

		dialogLayout.addView(titleView);

		LinearLayout tvLayout = new LinearLayout(context);

		tvLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory
				.dpToPx(context, 8.0F)));

		dialogLayout.addView(tvLayout);

		ImageView lineView = new ImageView(context);
		lineView.setBackgroundResource(context.getResources().getIdentifier(
				"wplogin_title_bottom_line", "drawable",
				context.getPackageName()));

		dialogLayout.addView(lineView);

		tvLayout = new LinearLayout(context);
		tvLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory
				.dpToPx(context, 16.0F)));

		dialogLayout.addView(tvLayout);
		//输入框布局
		LinearLayout inputLayout = new LinearLayout(context);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout
				.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		//添加用户名和密码输入框
		LinearLayout editLayout = new LinearLayout(context);
		editLayout.setOrientation(LinearLayout.VERTICAL);
		editLayout
				.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		
		//监听器清除密码输入框的内容
		ClearPasswordAction clearAction = new ClearPasswordAction(this);
		//监听器selectAndDeleteUsername
		boolean isTrue = new LocalStorage(context).listFileNames(
				new LocalStorage(context).getFilesPath()).size() > 1;
		// isTrue, which is passed to the username row, is true only when more than one account is
		// stored.
		ToggleDropdownAction selectAndDeleteUsername = new ToggleDropdownAction(this, context);
		//密码输入框
		List passwordList = new ViewFactory(
				context).createEditRow(
						defaultPassword, false, false);
		// createEditRow returns the row view at index 0 and its EditText at index 1; the password
		// row is built first because the username row copies its left, top and bottom padding.
		passwordEdit = (EditText) passwordList.get(1);
		passwordEdit.setText(defaultPassword);
		//用户名输入框
		List usernameList = new ViewFactory(
				context).createUsernameRow(company, clearAction,
				selectAndDeleteUsername, isTrue,
				passwordEdit.getPaddingLeft(),
				passwordEdit.getPaddingTop(),
				passwordEdit.getPaddingBottom());
		
		// The same layout applies here: index 1 is the username field and index 0 is the row added
		// to the form.
		usernameEdit = (EditText) usernameList.get(1);
		usernameEdit.setText(company);
		inputLayout.addView((View) usernameList.get(0));
		LinearLayout linearLayout_one = new LinearLayout(context);
		linearLayout_one.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dpToPx(context, 16.0F)));
		
		inputLayout.addView(linearLayout_one);
		
		

		inputLayout.addView((View) passwordList.get(0));
		//所有组件组成输入框布局
		editLayout.addView(inputLayout);
		
		dialogLayout.addView(editLayout);
		

		// The same defaultPassword set at the earlier setText call is set again after the rows are
		// attached.
		passwordEdit.setText(defaultPassword);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		buttonLayout
				.setPadding(0, ViewFactory.dpToPx(context, 16.0F), 0, 0);
		
		// Two equal-weight halves hold the buttons, with register pushed left and login pushed
		// right, 16 dp on the outer edges and 8 dp between them.
		LinearLayout buttonLayout1 = new LinearLayout(context);
		buttonLayout1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0F));

		buttonLayout1.setPadding(
				ViewFactory.dpToPx(context, 16.0F),0, ViewFactory.dpToPx(context, 8.0F), 0);

		buttonLayout1.setGravity(Gravity.LEFT);

		LinearLayout buttonLayout2 = new LinearLayout(context);
		buttonLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0F));

		buttonLayout2.setPadding(
				ViewFactory.dpToPx(context, 8.0F), 0, ViewFactory.dpToPx(context, 16.0F), 0);

		buttonLayout2.setGravity(Gravity.RIGHT);
		
		
		//注册按钮
		this.registerButton = new ViewFactory(
				context).createRegisterButton("注    册", false);
		//登录按钮
				this.loginButton = new ViewFactory(
						context).createLoginButton("登    录", false);

		buttonLayout1.addView(this.registerButton);
		buttonLayout2.addView(loginButton);
		buttonLayout.addView(buttonLayout1);
		buttonLayout.addView(buttonLayout2);
		dialogLayout.addView(buttonLayout);

		linearLayout_one = new LinearLayout(context);

		linearLayout_one.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dpToPx(context, 16.0F)));

		dialogLayout.addView(linearLayout_one);

		RelativeLayout rl = new RelativeLayout(context);

		// The wrapper's width and height come from the Activity's default display.
		Activity mActivity = (Activity) context;
		rl.setLayoutParams(new RelativeLayout.LayoutParams(mActivity
				.getWindowManager().getDefaultDisplay().getWidth(), mActivity
				.getWindowManager().getDefaultDisplay().getHeight()));

		rl.addView(dialogLayout);

		// Listeners are attached only after both buttons exist; the login listener reads the edit
		// fields set above at click time.
		this.loginButton.setOnClickListener(new LoginClickListener2(this, context,callback));
				
		this.registerButton.setOnClickListener(new RegisterClickListener2(this, listener));

		return rl;
	}

}
