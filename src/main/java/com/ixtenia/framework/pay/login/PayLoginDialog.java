/*
 * Builds and shows the account login dialog and owns the state that its helper listeners share.
 * createLoginView picks an account to prefill, lays out the title, the inputs and the two buttons,
 * and wires each button to a listener that holds the payment details. showLoginDialog wraps that
 * view in a dialog. The popup, dialog, itemHeight and both EditText fields are package-visible so
 * listener classes can read and replace them. showAccountPopup builds the saved-account drop-down
 * and must run after the account field has been laid out, because it takes its sizes from that
 * field.
 */
package com.ixtenia.framework.pay.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.ixtenia.framework.pay.PayResultListener;

import java.util.List;

public class PayLoginDialog {
    /**
     * Null until AccountPopupToggle first builds it. DeleteConfirmListener replaces it after each
     * deletion and sets it back to null once no accounts remain.
     */
    PopupWindow accountPopup;
    private Button loginButton;
    Dialog dialog = null;
    /**
     * Set by showAccountPopup and read by AccountListAdapter for its row height.
     */
    int itemHeight = 0;
    EditText accountEdit = null;
    EditText passwordEdit = null;
    private Button registerButton = null;

    public View createLoginView(Context context, String payTitle, String payBody, String payNote, String payDesc, final float amount, final String orderNo, final PayResultListener listener, final PayLoginCallback callback, final LoginCallback loginCallback) {
        // The stored account names come from the LocalStorage files directory.
        List<String> userNames = new LocalStorage(context).listFileNames(new LocalStorage(context).getFilesPath());
        SharedPreferences mPreferences = context.getSharedPreferences("com.wanpu.login", 0);
        String payMoney = mPreferences.getString("last_login_username", "");
        String payDesc2 = "";
        // The prefill prefers the remembered last-login name. Without one, it uses the last stored
        // name with its stored value, and with no stored names it leaves both fields empty. For
        // example, no remembered name and stored names [a, b] gives b.
        if (payMoney == null || "".equals(payMoney)) {
            if (userNames.size() > 0) {
                payMoney = userNames.get(userNames.size() - 1);
                payDesc2 = new LocalStorage(context).readFirstField(payMoney);
            } else {
                payMoney = "";
            }
        } else {
            String payDesc3 = new LocalStorage(context).readFirstField(payMoney);
            payDesc2 = payDesc3;
        }
        final LinearLayout rootLayout = new LinearLayout(context);
        ScreenHelper screenHelper = ScreenHelper.getInstance(context);
        screenHelper.getScreenWidth();
        // When getScreenOrientation returns 1, the width is doubled minus 50 before the halving
        // below. A 720px width gives 1390/2 = 695px; any other result gives 720/2 = 360px.
        int screenWidth = 1 == ScreenHelper.getInstance(context).getScreenOrientation(context) ? (ScreenHelper.getInstance(context).getScreenWidth() * 2) - 50 : ScreenHelper.getInstance(context).getScreenWidth();
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundResource(context.getResources().getIdentifier("wplogin_dialog_bg", "drawable", context.getPackageName()));
        rootLayout.setPadding(0, ViewFactory.dip2px(context, 16.0f), 0, 0);
        View titleLayout = new ViewFactory(context).createTitleView("余额钱包账号登录", false, new NoopCallback(this), false, false);
        rootLayout.addView(titleLayout);
        LinearLayout titleSpace = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 8.0f));
        titleSpace.setLayoutParams(params);
        rootLayout.addView(titleSpace);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(context.getResources().getIdentifier("wplogin_title_bottom_line2", "drawable", context.getPackageName()));
        rootLayout.addView(imageView);
        LinearLayout titleSpace2 = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 16.0f));
        titleSpace2.setLayoutParams(params2);
        rootLayout.addView(titleSpace2);
        LinearLayout inputLayoutRoot = new LinearLayout(context);
        inputLayoutRoot.setOrientation(LinearLayout.VERTICAL);
        inputLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<String> userNames2 = new LocalStorage(context).listFileNames(new LocalStorage(context).getFilesPath());
        // True only with two or more stored names. A single stored account gives false.
        boolean isShowList = userNames2.size() > 1;
        // The password input is created before the account input because the account input copies
        // its padding. In the returned list, element 0 is the view added to the layout and element
        // 1 is the EditText.
        List<View> passwordViewList = new ViewFactory(context).createPasswordInput(payDesc2, false, false);
        EditText editText = (EditText) passwordViewList.get(1);
        this.passwordEdit = editText;
        editText.setText(payDesc2);
        ClearPasswordCallback callback1 = new ClearPasswordCallback(this);
        AccountPopupToggle callback2 = new AccountPopupToggle(this, context);
        // The account input takes the password field's left, top and bottom padding, so the two
        // fields match even though the account field is added to the layout first.
        List<View> accountViewList = new ViewFactory(context).createAccountInput(payMoney, callback1, callback2, isShowList, this.passwordEdit.getPaddingLeft(), this.passwordEdit.getPaddingTop(), this.passwordEdit.getPaddingBottom());
        EditText editText2 = (EditText) accountViewList.get(1);
        this.accountEdit = editText2;
        inputLayout.addView(accountViewList.get(0));
        LinearLayout inputSpace1 = new LinearLayout(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 16.0f));
        inputSpace1.setLayoutParams(params3);
        inputLayout.addView(inputSpace1);
        inputLayout.addView(passwordViewList.get(0));
        inputLayoutRoot.addView(inputLayout);
        rootLayout.addView(inputLayoutRoot);
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setPadding(0, ViewFactory.dip2px(context, 16.0f), 0, 0);
        // rightLayout is added to the row first, so it sits on the left and holds the register
        // button. leftLayout sits on the right and holds login. Both have weight 1 and
        // MATCH_PARENT, so each gets half the width.
        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        rightLayout.setPadding(ViewFactory.dip2px(context, 16.0f), 0, ViewFactory.dip2px(context, 8.0f), 0);
        rightLayout.setGravity(Gravity.LEFT);
        LinearLayout leftLayout = new LinearLayout(context);
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        leftLayout.setPadding(ViewFactory.dip2px(context, 8.0f), 0, ViewFactory.dip2px(context, 16.0f), 0);
        leftLayout.setGravity(Gravity.RIGHT);
        this.registerButton = new ViewFactory(context).createSecondaryButton("注    册", false);
        this.loginButton = new ViewFactory(context).createPrimaryButton("登    录", false);
        rightLayout.addView(this.registerButton);
        leftLayout.addView(this.loginButton);
        bottomLayout.addView(rightLayout);
        bottomLayout.addView(leftLayout);
        LinearLayout bottomSpace = new LinearLayout(context);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context, 16.0f));
        bottomSpace.setLayoutParams(params4);
        rootLayout.addView(bottomLayout);
        rootLayout.addView(bottomSpace);
        RelativeLayout container = new RelativeLayout(context);
        // The container is sized to the full display in pixels. This requires context to be an
        // Activity; any other Context fails the cast with ClassCastException.
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(((Activity) context).getWindowManager().getDefaultDisplay().getWidth(), ((Activity) context).getWindowManager().getDefaultDisplay().getHeight());
        container.setLayoutParams(params5);
        container.addView(rootLayout);
        // Both listeners receive the payment details, so either path can continue to payment with
        // the same order.
        this.loginButton.setOnClickListener(new LoginClickListener(this, context, payTitle, payBody, payNote, payDesc, amount, orderNo, listener, callback));
        this.registerButton.setOnClickListener(new RegisterClickListener(this, context, payTitle, payBody, payNote, payDesc, amount, orderNo, listener, callback, loginCallback));
        return container;
    }

    public void showLoginDialog(Context context, String payTitle, String payBody, String payNote, String payDesc, final float amount, final String orderNo, final PayResultListener listener, final PayLoginCallback callback, final LoginCallback loginCallback) {
        View dialogView = createLoginView(context, payTitle, payBody, payNote, payDesc, amount, orderNo, listener, callback, loginCallback);
        // The dialog is kept in this.dialog, which LoginClickListener, RegisterClickListener and
        // LoginResultCallback read to dismiss or cancel it.
        this.dialog = new ViewFactory(context).createDialog(dialogView, new LoginResultCallback(this, payBody, listener, context, payTitle, payNote, amount, orderNo));
    }

    final void showAccountPopup(Context context, List<String> accounts, EditText accountEd, EditText passEd) {
        // The account field's height plus 8 pixels. If the field has not been laid out yet, its
        // height is 0 and rows become 8 pixels tall.
        this.itemHeight = accountEd.getHeight() + 8;
        // The passed list is changed in place, and only when it holds more than one name. For
        // example, [a, b, c] with last login b becomes [a, c], while a single-name list keeps its
        // entry.
        if (accounts.size() > 1) {
            SharedPreferences mPreferences = context.getSharedPreferences("com.wanpu.login", 0);
            String lastLoginName = mPreferences.getString("last_login_username", "");
            if (!"".equals(lastLoginName)) {
                accounts.remove(lastLoginName);
            }
        }
        AccountListAdapter popupAdapter = new AccountListAdapter(this, context, accounts, accountEd, passEd);
        ListView popupList = new ListView(context);
        popupList.setCacheColorHint(Color.parseColor("#00000000"));
        popupList.setDivider(null);
        popupList.setAdapter(popupAdapter);
        // The popup is as wide as the account field and uses -2, which is WRAP_CONTENT, for its
        // height. Being focusable and outside-touchable lets a tap elsewhere close it.
        this.accountPopup = new PopupWindow(popupList, accountEd.getWidth(), -2, true);
        this.accountPopup.setFocusable(true);
        this.accountPopup.setOutsideTouchable(true);
        // All eight corner radii are zero, so the background is a plain rectangle filled with
        // #fcfcfc. PopupWindow on older Android versions needs a background drawable before
        // outside touches will close it.
        RoundRectShape rRectShape = new RoundRectShape(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f}, null, null);
        ShapeDrawable mDrawable1 = new ShapeDrawable(rRectShape);
        mDrawable1.getPaint().setColor(Color.parseColor("#fcfcfc"));
        this.accountPopup.setBackgroundDrawable(mDrawable1);
    }
}
