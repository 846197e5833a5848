/*
 * Builds the content views for payment-result and information dialogs and wraps them in a Dialog
 * through ViewFactory. createPayFailView, createRechargeView and createInfoView each lay out the
 * same card: a background drawable looked up by name, a title row closed by a DialogDismisser, a
 * divider image, a message area and a button row, placed in a RelativeLayout sized to the full
 * display. showDialog and showPayDialog pick one of these views and store the resulting Dialog in
 * the dialog field. The listeners receive this builder, and actionButton is overwritten by each
 * build, so it refers to the most recent view's button.
 */
package com.ixtenia.framework.pay.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.framework.pay.PayResultListener;

public class PayDialogBuilder {
	/**
	 * Holds the last Dialog made by showDialog or showPayDialog; it is assigned only after the
	 * view and its listeners exist, and those listeners receive this builder rather than the
	 * dialog.
	 */
	Dialog dialog;
	private Button actionButton;
	/**
	 * Set only by createPayFailView; the other builders leave its previous value in place.
	 */
	private Button registerButton;

	/**
	 * Builds the card with two buttons, registerButton in the left half and actionButton in the
	 * right, each wired to a listener that receives all the order data and the three callbacks.
	 */
	public View createPayFailView(Context context, String userId,
			String amount, String orderId, String extra,
			float channel, String userName,
			PayResultListener paylistener, PayLoginCallback payLoginCallback,
			LoginCallback loginCallback) {
		LinearLayout linearlayout = new LinearLayout(context);
		ScreenHelper.getInstance(context).getScreenWidth();
		int i;
		// Card width: when getScreenStatus returns 1, i becomes screenWidth*2-50, which is halved
		// below to screenWidth-25; otherwise the card is half the screen. With a 480 px width that
		// gives 455 px or 240 px.
		if(1==ScreenHelper.getInstance(context).getScreenStatus(context)){
		    i=ScreenHelper.getInstance(context).getScreenWidth()*2-50;
		} else {
		    i=ScreenHelper.getInstance(context).getScreenWidth();
		}
		// The card is i/2 pixels wide with content height; the halving applies to both branches
		// above.
		linearlayout
				.setLayoutParams(new android.view.ViewGroup.LayoutParams(i / 2,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		// The background is resolved by name in the host package at runtime; an unknown name gives
		// 0, which leaves the layout without a background.
		linearlayout.setBackgroundResource(context.getResources()
				.getIdentifier("wplogin_dialog_bg", "drawable",
						context.getPackageName()));
		// Only top padding is set, 16 dp converted to pixels by dipToPx, so the title sits below
		// the card edge.
		linearlayout.setPadding(0, ViewFactory.dipToPx(context, 16F), 0, 0);
		ViewFactory viewFactory = new ViewFactory(context);
		// The title text is fixed here, and its close action is a DialogDismisser for this
		// builder.
		View view = viewFactory.createTitleView("\u652F\u4ED8\u5931\u8D25", false,
				new DialogDismisser(this), false, false);
		linearlayout.addView(view);
		// An 8 dp spacer, the divider image and a 16 dp spacer separate the title from the
		// message.
		LinearLayout linearlayout1 = new LinearLayout(context);
		linearlayout1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dipToPx(context, 8F)));
		linearlayout.addView(linearlayout1);
		ImageView imageview = new ImageView(context);
		imageview.setBackgroundResource(context.getResources().getIdentifier(
				"wplogin_title_bottom_line2", "drawable",
				context.getPackageName()));
		linearlayout.addView(imageview);
		LinearLayout linearlayout2 = new LinearLayout(context);
		linearlayout2
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewFactory.dipToPx(context, 16F)));
		linearlayout.addView(linearlayout2);                                                //隔开信息内容
		LinearLayout linearlayout3 = new LinearLayout(context);
		linearlayout3.setOrientation(LinearLayout.VERTICAL);
		linearlayout3.setGravity(Gravity.CENTER);
		linearlayout3
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// These paddings are raw pixels, not dp, unlike the spacers above.
		linearlayout3.setPadding(12, 0, 12, 0);
		TextView textview = new TextView(context);
		// Message text is grey at 16 sp, the same style each builder uses.
		textview.setTextColor(Color.parseColor("#555555"));
		textview.setTextSize(16F);
		textview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setPadding(12, 0, 12, 0);
		// The message is fixed text built from two concatenated literals and does not use the
		// order arguments.
		textview.setText("\u60A8\u5145\u503C\u7684\u91D1\u989D\u4E0D\u8DB3\u4EE5\u652F\u4ED8\u8BE5\u5546\u54C1\uFF0C\u5DF2\u5C06\u6B64\u6B21\u5145\u503C\u7684\u91D1\u989D\u5B58\u5165\u5230\u60A8\u7684\u4E34\u65F6\u8D26\u6237\u4E2D\uFF0C" +
				"\u5728\u60A8\u4E0B\u6B21\u767B\u5F55\u65F6\u5C06\u81EA\u52A8\u8F6C\u5165\u5230\u60A8\u7684\u4F59\u989D\u94B1\u5305\uFF01");
		linearlayout3.addView(textview);                                               //中间的内容
		linearlayout.addView(linearlayout3);
		// Button row: both halves get weight 1.0, so each takes half the width. The left half
		// aligns left and the right half aligns right, and the 16/8 and 8/16 dp paddings leave 16
		// dp at each edge and 16 dp between the buttons.
		LinearLayout linearlayout4 = new LinearLayout(context);
		linearlayout4
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout4.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout4.setPadding(0, ViewFactory.dipToPx(context, 16F), 0, 0);
		LinearLayout linearlayout5 = new LinearLayout(context);
		linearlayout5
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		linearlayout5.setPadding(ViewFactory.dipToPx(context, 16F), 0, ViewFactory
				.dipToPx(context, 8F), 0);
		linearlayout5.setGravity(Gravity.LEFT);
		LinearLayout linearlayout6 = new LinearLayout(context);
		linearlayout6
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		linearlayout6.setPadding(ViewFactory.dipToPx(context, 8F), 0, ViewFactory
				.dipToPx(context, 16F), 0);
		linearlayout6.setGravity(Gravity.RIGHT);
		viewFactory = new ViewFactory(context);
		registerButton = viewFactory.createSecondaryButton("\u6CE8    \u518C", false);
		actionButton = new ViewFactory(context).createPrimaryButton("\u767B    \u5F55", false);
		linearlayout5.addView(registerButton);                                               //button内容
		linearlayout6.addView(actionButton);

		linearlayout4.addView(linearlayout5);
		linearlayout4.addView(linearlayout6);
		// A 16 dp spacer below the buttons, added after the row so it closes the card.
		LinearLayout linearlayout7 = new LinearLayout(context);
		linearlayout7
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewFactory.dipToPx(context, 16F)));
		linearlayout.addView(linearlayout4);
		linearlayout.addView(linearlayout7);
		RelativeLayout relativelayout = new RelativeLayout(context);
		// The cast needs the context to be an Activity; the outer layout takes the display's full
		// pixel size and holds the card as its only child.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		relativelayout
				.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
						display.getWidth(), display.getHeight()));
		relativelayout.addView(linearlayout);
		// Listeners are attached only after both buttons exist; they receive the same arguments
		// and differ only in the listener class.
		actionButton
				.setOnClickListener(new PayWithLoginDialogClickListener(this, context, userId,
						amount, orderId, channel, userName, paylistener,
						payLoginCallback, loginCallback));
		registerButton
				.setOnClickListener(new PayWithBalanceRegisterClickListener(this, context,
						userId, amount, orderId, channel, userName,
						paylistener, payLoginCallback, loginCallback));
		return relativelayout;
	}

	/**
	 * Builds the same card with the caller's msg as title and one confirm button that finishes the
	 * payment through PayFinishClickListener.
	 */
	public View createRechargeView(Context context, String tradeNo,
			String payStatus, String resultInfo, String amount, float channel,
			String userName, String msg, PayResultListener paylistener,
			boolean canDisplayTitle) {
		LinearLayout linearlayout = new LinearLayout(context);
		ScreenHelper.getInstance(context).getScreenWidth();
		int i;
		// Same width rule as createPayFailView.
		if(1==ScreenHelper.getInstance(context).getScreenStatus(context)){
	        i=ScreenHelper.getInstance(context).getScreenWidth()*2-50;
	    } else {
	        i=ScreenHelper.getInstance(context).getScreenWidth();
	    }
		linearlayout
				.setLayoutParams(new android.view.ViewGroup.LayoutParams(i / 2,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setBackgroundResource(context.getResources()
				.getIdentifier("wplogin_dialog_bg", "drawable",
						context.getPackageName()));
		linearlayout.setPadding(0, ViewFactory.dipToPx(context, 16F), 0, 0);
		ViewFactory viewFactory = new ViewFactory(context);
		// Unlike createPayFailView, the title text comes from msg.
		View view = viewFactory.createTitleView(msg, false, new DialogDismisser(this), false,
				false);
		linearlayout.addView(view);
		LinearLayout linearlayout1 = new LinearLayout(context);
		linearlayout1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewFactory.dipToPx(context, 8F)));
		linearlayout.addView(linearlayout1);
		ImageView imageview = new ImageView(context);
		imageview.setBackgroundResource(context.getResources().getIdentifier(
				"wplogin_title_bottom_line2", "drawable",
				context.getPackageName()));
		linearlayout.addView(imageview);
		LinearLayout linearlayout2 = new LinearLayout(context);
		linearlayout2
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewFactory.dipToPx(context, 16F)));
		// The divider section matches createPayFailView: an 8 dp spacer, the divider image, then a
		// 16 dp spacer.
		linearlayout.addView(linearlayout2);

		LinearLayout linearlayout3 = new LinearLayout(context);
		linearlayout3.setOrientation(LinearLayout.VERTICAL);
		linearlayout3.setGravity(Gravity.CENTER);
		linearlayout3
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout3.setPadding(12, 0, 12, 0);
		TextView textview = new TextView(context);
		textview.setTextColor(Color.parseColor("#555555"));
		textview.setTextSize(16F);
		textview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setPadding(12, 0, 12, 0);
		// canDisplayTitle picks which of two fixed messages is shown, the longer one when true; it
		// does not affect the title above.
		if (canDisplayTitle)
			textview.setText("\u60A8\u5145\u503C\u7684\u91D1\u989D\u4E0D\u8DB3\u4EE5\u652F\u4ED8\u8BE5\u5546\u54C1\uFF0C\u5DF2\u5C06\u6B64\u6B21\u5145\u503C\u7684\u91D1\u989D\u5B58\u5165\u5230\u60A8\u7684\u4F59\u989D\u94B1\u5305\u4E2D\uFF01");
		else
			textview.setText("\u5DF2\u5C06\u6B64\u6B21\u5145\u503C\u7684\u91D1\u989D\u5B58\u5165\u5230\u60A8\u7684\u4F59\u989D\u94B1\u5305\u4E2D\uFF01");
		
		linearlayout3.addView(textview);
		linearlayout.addView(linearlayout3);
		LinearLayout linearlayout4 = new LinearLayout(context);
		linearlayout4
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearlayout4.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout4.setPadding(0, ViewFactory.dipToPx(context, 16F), 0, 0);
		// One cell with weight 1.0 fills the row, and right gravity puts the single button at its
		// right end, 16 dp from the edge.
		LinearLayout linearlayout5 = new LinearLayout(context);
		linearlayout5
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		linearlayout5.setPadding(ViewFactory.dipToPx(context, 16F), 0, ViewFactory
				.dipToPx(context, 16F), 0);
		linearlayout5.setGravity(Gravity.RIGHT);
		viewFactory = new ViewFactory(context);
		// actionButton is reassigned here, so after this call it no longer refers to any earlier
		// view's button.
		actionButton = viewFactory.createPrimaryButton("\u786E    \u5B9A", false);
		linearlayout5.addView(actionButton);
		linearlayout4.addView(linearlayout5);
		LinearLayout linearlayout6 = new LinearLayout(context);
		linearlayout6
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewFactory.dipToPx(context, 16F)));
		// The row and a 16 dp bottom spacer are added last, after the message area.
		linearlayout.addView(linearlayout4);
		linearlayout.addView(linearlayout6);
		RelativeLayout relativelayout = new RelativeLayout(context);
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		relativelayout
				.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
						display.getWidth(), display.getHeight()));
		relativelayout.addView(linearlayout);
		// The confirm button reports the result through PayFinishClickListener with the trade
		// number, status and result info passed in.
		actionButton.setOnClickListener(new PayFinishClickListener(this, payStatus,
				paylistener, context, tradeNo, resultInfo, channel, userName));
		return relativelayout;
	}

	/**
	 * Wraps an info view in a dialog closed by DialogDismisser; a touch outside the dialog also
	 * cancels it.
	 */
	public void showDialog(Context context, String title, String message,
			String linkLabel, String linkText) {
		View infoView = createInfoView(context, title, message, linkLabel,
				linkText);
		dialog = new ViewFactory(context).createDialog(infoView,
				new DialogDismisser(this));
		dialog.setCanceledOnTouchOutside(true);
	}

	public void showPayDialog(Context context, boolean rechargeInsufficient,
			boolean canDisplayTitle, String tradeNo, String payStatus, String resultInfo,
			String amount, float channel, String userName, String msg,
			PayResultListener paylistener, PayLoginCallback payLoginCallback,
			LoginCallback loginCallback) {
		View view;
		// rechargeInsufficient picks the view: true gives the single-button recharge view, and
		// false gives the pay-failed view with register and login buttons.
		if (rechargeInsufficient)
			view = createRechargeView(context, tradeNo, payStatus, resultInfo,
					amount, channel, userName, msg, paylistener,
					canDisplayTitle);
		else
			view = createPayFailView(context, tradeNo, payStatus, resultInfo, amount,
					channel, userName, paylistener,
					payLoginCallback, loginCallback);
		// Unlike showDialog, this dialog gets a PayResultAction built from the same result data,
		// not a DialogDismisser.
		dialog = new ViewFactory(context).createDialog(view, new PayResultAction(this,
				payStatus, paylistener, context, tradeNo, resultInfo, channel, userName));
	}
	
	/**
	 * Builds a card with a title, a message and a row that pairs a plain label with a link; its
	 * single confirm button only dismisses.
	 */
	public View createInfoView(Context context, String title, String info,
            String text1, String text2) {
        LinearLayout linearlayout = new LinearLayout(context);
        ScreenHelper.getInstance(context).getScreenWidth();
        int i;
        // Same width rule as the other builders: screenWidth-25 when getScreenStatus is 1, else
        // half the screen width.
        if(1==ScreenHelper.getInstance(context).getScreenStatus(context)){
            i=ScreenHelper.getInstance(context).getScreenWidth()*2-50;
        } else {
            i=ScreenHelper.getInstance(context).getScreenWidth();
        }
        linearlayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(i / 2,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setBackgroundResource(context.getResources()
                .getIdentifier("wplogin_dialog_bg", "drawable",
                        context.getPackageName()));
        linearlayout.setPadding(0, ViewFactory.dipToPx(context, 16F), 0, 0);
        ViewFactory viewFactory = new ViewFactory(context);
        View view = viewFactory.createTitleView(title, false,
                new DialogDismisser(this), false, false);
        linearlayout.addView(view);
        LinearLayout linearlayout1 = new LinearLayout(context);
        linearlayout1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewFactory.dipToPx(context, 8F)));
        linearlayout.addView(linearlayout1);
        ImageView imageview = new ImageView(context);
        imageview.setBackgroundResource(context.getResources().getIdentifier(
                "wplogin_title_bottom_line2", "drawable",
                context.getPackageName()));
        linearlayout.addView(imageview);
        LinearLayout linearlayout2 = new LinearLayout(context);
        linearlayout2
                .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewFactory.dipToPx(context, 16F)));
        linearlayout.addView(linearlayout2);

        LinearLayout linearlayout3 = new LinearLayout(context);
        linearlayout3.setOrientation(LinearLayout.VERTICAL);
        linearlayout3.setGravity(Gravity.CENTER);
        linearlayout3
                .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        linearlayout3.setPadding(12, 0, 12, 0);
        TextView textview = new TextView(context);
        textview.setTextColor(Color.parseColor("#555555"));
        textview.setTextSize(16F);
        // Left gravity keeps the message text left-aligned, though its container centres its
        // children.
        textview.setGravity(Gravity.LEFT);
        textview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        textview.setPadding(12, 0, 12, 0);
        textview.setText(info);
        // A horizontal row with text1 as a plain label, directly followed by text2 as the link.
        LinearLayout linearlayoutforlink = new LinearLayout(context);
        linearlayoutforlink.setOrientation(LinearLayout.HORIZONTAL);
        linearlayoutforlink.setGravity(Gravity.LEFT);
        linearlayoutforlink.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        linearlayoutforlink.setPadding(12, 0, 12, 0);
        // The label is wrap_content, so the link starts right after the label's text.
        TextView textview1=new TextView(context);
        textview1.setTextColor(Color.parseColor("#555555"));
        textview1.setTextSize(16F);
        textview1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        textview1.setText(text1);
        
        // the link view is shown after the link label
        TextView textviewforlink=new TextView(context);
        textviewforlink.setTextColor(Color.BLUE);
        
        // The mask must be set before the setText call below, since web URLs in text2 are turned
        // into clickable links when the text is set.
        textviewforlink.setAutoLinkMask(Linkify.WEB_URLS);
        textviewforlink.setTextSize(16F);
        textviewforlink.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        textviewforlink.setText(text2);
        linearlayoutforlink.addView(textview1);
        linearlayoutforlink.addView(textviewforlink);
        // The message goes above the link row inside the centred container.
        linearlayout3.addView(textview);
        linearlayout3.addView(linearlayoutforlink);
        linearlayout.addView(linearlayout3);
        LinearLayout linearlayout4 = new LinearLayout(context);
        linearlayout4
                .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        linearlayout4.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout4.setPadding(0, ViewFactory.dipToPx(context, 16F), 0, 0);
        LinearLayout linearlayout5 = new LinearLayout(context);
        linearlayout5
                .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        linearlayout5.setPadding(ViewFactory.dipToPx(context, 16F), 0, ViewFactory
                .dipToPx(context, 16F), 0);
        linearlayout5.setGravity(Gravity.RIGHT);
        viewFactory = new ViewFactory(context);
        // Reassigns actionButton, replacing whatever button an earlier build left there.
        actionButton = viewFactory.createPrimaryButton("\u786E    \u5B9A", false);
        linearlayout5.addView(actionButton);
        linearlayout4.addView(linearlayout5);
        LinearLayout linearlayout6 = new LinearLayout(context);
        linearlayout6
                .setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewFactory.dipToPx(context, 16F)));
        linearlayout.addView(linearlayout4);
        linearlayout.addView(linearlayout6);
        // As in the other builders, the card is the only child of a RelativeLayout as large as the
        // display, and the cast requires an Activity context.
        RelativeLayout relativelayout = new RelativeLayout(context);
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        relativelayout
                .setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                        display.getWidth(), display.getHeight()));
        relativelayout.addView(linearlayout);
        // The confirm button only dismisses and carries no payment result.
        actionButton.setOnClickListener(new DialogDismisser(this));
        return relativelayout;
    }

}
