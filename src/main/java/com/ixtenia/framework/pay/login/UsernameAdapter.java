/*
 * Supplies the dropdown list with one row per stored username, each row holding a name area and a
 * delete icon. The adapter holds the LoginView, the shared username list and both edit fields. The
 * click listeners it creates reach all of these through it, and look up names in the list by the
 * row's position.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class UsernameAdapter extends BaseAdapter {
	public UsernameAdapter(LoginView loginView, Context context,
			List userList, EditText usernameEdit, EditText passwordEdit) {
		this.loginView = loginView;
		this.usernames = userList;
		this.context = context;
		this.usernameEdit = usernameEdit;
		this.passwordEdit = passwordEdit;
	}

	@Override
	public int getCount() {
		// Equal to the size of the list given to showDropdown, which may already lack the
		// last-login name.
		return this.usernames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the username; the listeners read names from usernames
		// directly.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//加载弹出的用户列表
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is built on every call, and convertView is not reused.
		LinearLayout linearLayout = new LinearLayout(this.context);

		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		linearLayout.setBackgroundResource(this.context
				.getResources().getIdentifier(
						"wplogin_et_dialog_bg2", "drawable",
						this.context.getPackageName()));

		// Row height comes from itemHeight, so showDropdown must set it before the list is drawn.
		linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				this.loginView.itemHeight));
		//显示弹出框中的用户名TextView
		TextView textView = new TextView(this.context);
		
		textView.setSingleLine(true);
		
		textView.setTextAppearance(context, android.R.style.TextAppearance_Small_Inverse);
		textView.setTextColor(Color.BLACK);
		
		textView.setText(String.valueOf(this.usernames.get(position)));
			
		// The left padding matches the username field's, so the names line up with its text.
		textView.setPadding(this.loginView.usernameEdit
				.getPaddingLeft(), 0, 0, 0);
        //删除图标按钮ImageView
		ImageView imgView = new ImageView(this.context);		
		imgView.setBackgroundResource(this.context
					.getResources().getIdentifier(
							"wplogin_pop_names_delete", "drawable",
							this.context.getPackageName()));
			
		LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
		LinearLayout deleteLayout = new LinearLayout(this.context);
		deleteLayout.setLayoutParams(deleteParams);
			
		// A 10 px right padding keeps the icon away from the row's edge.
		deleteLayout.setPadding(0, 0, 10, 0);
	    deleteLayout.addView(imgView);
	    
		// The name area gets weight 1 and the icon area weight 3, and both use MATCH_PARENT width.
		LinearLayout.LayoutParams  usernameParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		
		LinearLayout usernameLayout = new LinearLayout(this.context);
		usernameLayout.setLayoutParams(usernameParams);
		usernameLayout.setGravity(Gravity.LEFT);
		
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0F);
		LinearLayout rightLayout = new LinearLayout(this.context);
		rightLayout.setLayoutParams(rightParams);
		rightLayout.setGravity(Gravity.RIGHT);

		usernameLayout.addView(textView);
		rightLayout.addView(deleteLayout);
		linearLayout.addView(usernameLayout);
		linearLayout.addView(rightLayout);
		//鼠标点击之后显示选择的用户名
		usernameLayout.setOnClickListener(new UsernameSelectListener(this,position));
		//点击Image之后，删除这一行用户名
		deleteLayout.setOnClickListener(new DeleteUsernameClickListener(this,position));
		return linearLayout;
	}

	Context context;
	/**
	 * Shared with DeleteUsernameClickListener, ConfirmDeleteListener and UsernameSelectListener,
	 * which look up names in it by position.
	 */
	List usernames;
	final LoginView loginView;
	EditText passwordEdit;
	EditText usernameEdit;
}
