/*
 * Supplies the rows for the saved-account drop-down that PayLoginDialog shows in its popup. Each
 * row is built fresh in getView, with the account name on the left and a delete icon on the right.
 * Each of those two parts gets a listener that keeps this adapter and the row's position. The
 * adapter holds the owning dialog and both form fields, so row clicks can fill the form or rebuild
 * the popup directly.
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

class AccountListAdapter extends BaseAdapter {
    final PayLoginDialog owner;
    /**
     * This is the same list object that showAccountPopup passed in, possibly after it removed the
     * last-login name. Listeners cast its elements to String.
     */
    List accounts;
    EditText accountEdit = null;
    Context context;
    EditText passwordEdit = null;

    public AccountListAdapter(PayLoginDialog payLoginDialog, Context context, List accounts, EditText accountsEd, EditText passEd) {
        this.owner = payLoginDialog;
        this.accounts = accounts;
        this.context = context;
        this.accountEdit = accountsEd;
        this.passwordEdit = passEd;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.accounts.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int paramInt) {
        // Returns the position boxed as an Integer, not the account name. Rows and listeners read
        // names from accounts directly.
        return Integer.valueOf(paramInt);
    }

    @Override // android.widget.Adapter
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override // android.widget.Adapter
    public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
        LinearLayout item = new LinearLayout(this.context);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int l = this.context.getResources().getIdentifier("wplogin_et_dialog_bg2", "drawable", this.context.getPackageName());
        item.setBackgroundResource(l);
        // Row height comes from owner.itemHeight, which showAccountPopup sets before it creates
        // this adapter. For example, a 40px account field gives 48px rows.
        AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.owner.itemHeight);
        item.setLayoutParams(itemParams);
        TextView nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setTextAppearance(this.context, android.R.style.TextAppearance_Small_Inverse);
        nameView.setTextColor(Color.BLACK);
        String userName = String.valueOf(this.accounts.get(paramInt));
        nameView.setText(userName);
        // Using the account field's left padding lines each name up with the text shown in the
        // field above.
        nameView.setPadding(this.owner.accountEdit.getPaddingLeft(), 0, 0, 0);
        ImageView pic = new ImageView(this.context);
        int picId = this.context.getResources().getIdentifier("wplogin_pop_names_delete", "drawable", this.context.getPackageName());
        pic.setBackgroundResource(picId);
        LinearLayout deleteLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams deleteLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteLayout.setLayoutParams(deleteLayoutParams);
        deleteLayout.setPadding(0, 0, 10, 0);
        deleteLayout.addView(pic);
        LinearLayout nameLayout = new LinearLayout(this.context);
        // Both halves are MATCH_PARENT in a horizontal row, so the weights share out a negative
        // remainder. For a width W, the name area gets W - W*1/4 = 3W/4 and the delete area gets W
        // - W*3/4 = W/4.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        nameLayout.setLayoutParams(nameParams);
        nameLayout.setGravity(Gravity.LEFT);
        LinearLayout deleteALayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams deleteAParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
        deleteALayout.setLayoutParams(deleteAParams);
        deleteALayout.setGravity(Gravity.RIGHT);
        nameLayout.addView(nameView);
        deleteALayout.addView(deleteLayout);
        item.addView(nameLayout);
        item.addView(deleteALayout);
        // Only the name area and the icon's wrapper take clicks. The empty part of the right-hand
        // area does nothing.
        nameLayout.setOnClickListener(new AccountItemClickListener(this, paramInt));
        deleteLayout.setOnClickListener(new AccountDeleteClickListener(this, paramInt));
        return item;
    }
}
