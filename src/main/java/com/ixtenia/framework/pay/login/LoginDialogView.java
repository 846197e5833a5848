/*
 * Builds the payment-success dialog in code, without XML layouts. createView stacks a title, a
 * divider image, a message showing the amount and a confirm button inside a vertical root. It then
 * wraps that root in a RelativeLayout sized to the display and wires the button to a
 * ConfirmClickListener that carries the order data on to the result callback. Drawables are looked
 * up by name in the host app's package, so the app must ship resources with those names.
 */
package com.ixtenia.framework.pay.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.framework.pay.PayResultListener;

public class LoginDialogView {
    /**
     * Kept as a field so the click listener can be attached after the rest of the layout is built.
     */
    private Button confirmButton;

    /**
     * Returns the RelativeLayout wrapper rather than the dialog root, and the context must be an
     * Activity because it is cast to one further down.
     */
    public View createView(Context context, String orderId, String payType,
                           String description, String extraData, float amount, String callbackUrl,
                           PayResultListener resultListener, Fragment parentFragment) {
        LinearLayout root = new LinearLayout(context);

        ScreenHelper.getInstance(context).getScreenWidth();

        int orientation = ScreenHelper.getInstance(context).getOrientation(context);
        int baseWidth = ScreenHelper.getInstance(context).getScreenWidth();
        // The root gets dialogWidth / 2 pixels. In portrait that is the reported width minus 25,
        // so 720 gives (1440 − 50) / 2 = 695. In landscape it is half the reported width, so 1280
        // gives 640.
        int dialogWidth;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            dialogWidth = baseWidth * 2 - 50;
        } else {
            dialogWidth = baseWidth;
        }

        root.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth / 2,
                ViewGroup.LayoutParams.MATCH_PARENT));

        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(context.getResources().getIdentifier(
                "wplogin_dialog_bg", "drawable", context.getPackageName()));
        // The top padding and the spacers below are converted with dip2px, so the spacing scales
        // with screen density.
        root.setPadding(0, ViewFactory.dip2px(context, 16), 0, 0);

        ViewFactory factory = new ViewFactory(context);
        View titleView = factory.createTitleView("支付成功", false,
                new OwnerCallback(this), false, true);

        root.addView(titleView);

        // An empty layout 8 dp high acts as a vertical gap under the title, and the one at 136
        // adds a 16 dp gap under the divider.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(context,
                8)));
        root.addView(linearLayout);

        ImageView grayBottom = new ImageView(context);
        grayBottom.setBackgroundResource(context.getResources().getIdentifier(
                "wplogin_title_bottom_line2", "drawable", context.getPackageName()));
        root.addView(grayBottom);

        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(
                context, 16)));
        root.addView(linearLayout);


        LinearLayout featuresContainer = new LinearLayout(context);
        featuresContainer.setOrientation(LinearLayout.VERTICAL);
        featuresContainer.setGravity(Gravity.TOP);
        featuresContainer.setWeightSum(1);
        featuresContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This padding and the text padding below are raw pixels, not converted with dip2px.
        featuresContainer.setPadding(12, 0, 12, 0);

        TextView featuresScroll = new TextView(context);
        featuresScroll.setTextColor(Color.parseColor("#555555"));
        featuresScroll.setTextSize(16);
        featuresScroll.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        featuresScroll.setPadding(12, 0, 12, 0);
        // The float is concatenated directly, so an amount of 10 shows as "10.0".
        featuresScroll.setText("支付成功 " + amount + " 元！");
        featuresContainer.addView(featuresScroll);

        root.addView(featuresContainer);

        // The footer fills the remaining height and has bottom gravity, which pushes the button
        // toward the bottom of the dialog.
        LinearLayout footerRow = new LinearLayout(context);
        footerRow.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        footerRow.setGravity(Gravity.BOTTOM);
        footerRow.setOrientation(LinearLayout.HORIZONTAL);
        footerRow.setPadding(0, ViewFactory.dip2px(context, 16), 0, 0);

        // Weight 1 lets this cell take the row's width, and centre gravity keeps the button in the
        // middle of it.
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        linearLayout.setPadding(ViewFactory.dip2px(context, 16), 0,
                ViewFactory.dip2px(context, 16), ViewFactory.dip2px(context, 16));
        linearLayout.setGravity(Gravity.CENTER);

        factory = new ViewFactory(context);
        confirmButton = factory.createButton("确    定", false);
        linearLayout.addView(confirmButton);
        footerRow.addView(linearLayout);

        // This 16 dp spacer is added after the footer, so it sits below the button.
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dip2px(
                context, 16)));
        root.addView(footerRow);
        root.addView(linearLayout);


        RelativeLayout relativeLayout = new RelativeLayout(context);

        // A context that is not an Activity throws ClassCastException here.
        context = (Activity) context;
        WindowManager wm1 = ((Activity) context).getWindowManager();
        // Display.getWidth and getHeight give the full display size in pixels, so the wrapper
        // spans the screen. The root is added with no placement rules.
        int screenWidth = wm1.getDefaultDisplay().getWidth();
        wm1 = ((Activity) context).getWindowManager();
        int screenHeight = wm1.getDefaultDisplay().getHeight();
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                screenWidth, screenHeight));

        relativeLayout.addView(root);

        // The listener is created last. It receives description as its subject and callbackUrl as
        // its extra data.
        confirmButton.setOnClickListener(new ConfirmClickListener(this,
                parentFragment, payType, resultListener, context, orderId,
                description, amount, callbackUrl));
        return relativeLayout;
    }
}
