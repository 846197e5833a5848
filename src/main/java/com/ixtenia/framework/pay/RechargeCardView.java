/*
 * Builds the whole card-payment dialog body in code: a scrollable rounded card with a title bar, a
 * notice, a denomination spinner, serial and password fields, a warning and a submit button. The
 * spinner's listener writes the chosen denomination into the static selectedAmount. That field
 * starts at 100 here, and RechargeSubmitListener reads it on click, so the view must be built
 * before any click. The private helpers make the rounded backgrounds and the orange-bordered boxes
 * that wrap the spinner and both inputs.
 */
package com.ixtenia.framework.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtenia.framework.pay.login.OrderCallback;

import java.util.ArrayList;
import java.util.List;

public class RechargeCardView {
	/**
	 * Denomination in yuan, written by the spinner listener and read by the submit listener; it is
	 * static, so every card view built in the process shares one value.
	 */
	static int selectedAmount;

	/**
	 * Returns the root ScrollView, or null if any step throws, so callers must handle null. f is
	 * the order amount shown in the amount row and passed on to the submit listener.
	 */
	protected static View buildRechargeView(Context context, Dialog dialog,
			String type, String bankId, float f, String orderNo,
			String notifyUrl, String formatedAmount,
			OrderCallback orderCallback) {
		try {
			// Compared below against exactly 320 and 240 to pick padding sizes; any other value
			// gets the largest set.
			int displayWidth = PayTools.getDisplaySize(context);
			// Grey-white-grey vertical gradient shared by the divider strips.
			GradientDrawable dividerBg1 = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							Color.parseColor("#dddddd"),
							Color.parseColor("#ffffff"),
							Color.parseColor("#dddddd") });

			ScrollView bg = new ScrollView(context);
			bg.setVerticalScrollBarEnabled(false);

			// Radius 7 on every corner matches the title's top corners and the button row's bottom
			// corners, so the card reads as one rounded shape.
			bg.setBackgroundDrawable(roundRectBackground(7, "#FFFFFF"));

			LinearLayout balance3 = new LinearLayout(context);
			balance3.setOrientation(LinearLayout.VERTICAL);

			// 主标题

			TextView titleText = new TextView(context);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText("充值卡支付");
			titleText.setTextSize(20);
			titleText.setTextColor(Color.WHITE);
			// The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left,
			// so {7,7,7,7,0,0,0,0} rounds only the top two corners.
			titleText.setBackgroundDrawable(roundRectBackgroundCorners(
					new float[] { 7, 7, 7, 7, 0, 0, 0, 0 }, "#4D586E"));
			balance3.addView(titleText);

			// 放充值卡内容的小容器
			LinearLayout balance6 = new LinearLayout(context);
			balance6.setOrientation(LinearLayout.VERTICAL);
			balance6.setBackgroundColor(Color.WHITE);
			balance3.addView(balance6);

			// 支付金额（该行不加入界面）

			LinearLayout balance4 = new LinearLayout(context);
			{

				TextView textView = new TextView(context);
				textView.setText("支付金额：");
				textView.setTextSize(16);
				textView.setTextColor(Color.BLACK);
				textView.setFocusableInTouchMode(true);

				TextView textView2 = new TextView(context);
				textView2.setText("￥" + f);
				textView2.setTextSize(16);
				textView2.setTextColor(Color.parseColor("#FF8C00"));
				textView2.setFocusableInTouchMode(true);

				balance4.addView(textView);
				balance4.addView(textView2);

			}

			// 以及提示：该支付仅适用中国移动、中国联通、中国电信手机话费充值卡
			TextView textView3 = new TextView(context);
			textView3.setText("该支付方式仅适用中国移动、中国联通、中国电信手机话费充值卡。");
			textView3.setTextSize(15);
			textView3.setTextColor(Color.BLACK);
			balance6.addView(textView3);

			// 分割线
			LinearLayout divider1 = new LinearLayout(context);
			divider1.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, 3));
			divider1.setBackgroundDrawable(dividerBg1);
			balance6.addView(divider1);

			// 卡面额
			LinearLayout balance5 = new LinearLayout(context);
			balance5.setOrientation(LinearLayout.VERTICAL);

			TextView cardDenomination = new TextView(context);
			cardDenomination.setText("充值卡面额：");
			cardDenomination.setTextSize(16);
			cardDenomination.setTextColor(Color.BLACK);
			cardDenomination.setFocusableInTouchMode(true);
			balance5.addView(cardDenomination);

			// The arrow is added after the spinner, so it draws over the spinner's right edge. The
			// spinner's own background is cleared below, which leaves this icon as the drop-down
			// mark.
			RelativeLayout relativeLayout = new RelativeLayout(context);

			// 向下的箭头
			ImageView imageView = new ImageView(context);
			{

				RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imageView.setLayoutParams(imageViewParams);

				imageView
						.setImageResource(android.R.drawable.arrow_down_float);

			}

			final Spinner spinner = new Spinner(context);

			{
				spinner.setBackgroundResource(android.R.drawable.edit_text);

				LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				spinner.setLayoutParams(params);

				spinner.setPrompt("请选择充值卡相应面额");

				Resources r = context.getResources();
				// Fallback labels and the values the listener stores; the listener always reads
				// this array by position, even when the labels come from the resource.
				int[] amount = new int[] { 10, 20, 30, 50, 100, 200, 300 };
				// Looks up an array resource named amount in the host app's package; getIdentifier
				// returns 0 when there is none, which selects the built-in labels below.
				int sourceId = r.getIdentifier("amount", "array",
						context.getPackageName());
				ArrayAdapter<CharSequence> adapter = null;
				if (sourceId != 0) {
					adapter = ArrayAdapter.createFromResource(context,
							sourceId, android.R.layout.simple_spinner_item);
					adapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				} else {
					List<CharSequence> data = new ArrayList<CharSequence>();
					data.add(amount[0] + "元");
					data.add(amount[1] + "元");
					data.add(amount[2] + "元");
					data.add(amount[3] + "元");
					data.add(amount[4] + "元");
					data.add(amount[5] + "元");
					data.add(amount[6] + "元");
					adapter = new ArrayAdapter<CharSequence>(context,
							android.R.layout.simple_spinner_item, data);
					adapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}

				spinner.setAdapter(adapter);
				// Index 4 holds 100 in the array above. Setting selectedAmount directly keeps it
				// at 100 even before the listener, attached below, first runs.
				spinner.setSelection(4, true);
				selectedAmount = 100;
				try {
					View v;
					// May be null because no layout has run yet; the call on it then throws, and
					// the catch lets building continue.
					v = spinner.getSelectedView();
					((TextView) v).setTextColor(Color.RED);
				} catch (Exception e) {
					e.printStackTrace();
				}

				spinner
						.setOnItemSelectedListener(new AmountSelectListener(
								amount, context));
				spinner.setBackgroundColor(Color.TRANSPARENT);
			}

			relativeLayout.addView(spinner);
			relativeLayout.addView(imageView);

			// 添加充值卡面额选择下拉框的空心框
			LinearLayout shape1 = new LinearLayout(context);
			{
				// The outer shape1 holder adds no styling; the orange border comes from
				// wrapInBorder.
				shape1.addView(wrapInBorder(context, relativeLayout));
			}

			balance5.addView(shape1);
			balance6.addView(balance5);

			// 充值卡序列号
			LinearLayout balance7 = new LinearLayout(context);
			balance7.setOrientation(LinearLayout.VERTICAL);
			final EditText edittext = new EditText(context);

			edittext
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
			edittext.setHint("充值卡序列号");
			// A number input type brings up a digit keyboard, which matches the length checks in
			// RechargeSubmitListener.
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);// 数字
			edittext.setTextColor(Color.BLACK);
			edittext.setBackgroundColor(Color.TRANSPARENT);

			balance7.addView(wrapInBorder(context, edittext));
			balance6.addView(balance7);

			// 密码
			LinearLayout balance8 = new LinearLayout(context);
			balance8.setOrientation(LinearLayout.VERTICAL);

			// 充值卡密码
			final EditText cardPassword = new EditText(context);
			cardPassword.setGravity(Gravity.CENTER_VERTICAL);
			cardPassword
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
			cardPassword.setHint("充值卡密码");
			cardPassword.setInputType(InputType.TYPE_CLASS_NUMBER);// 数字
			cardPassword.setTextColor(Color.BLACK);
			cardPassword.setBackgroundColor(Color.TRANSPARENT);
			balance8.addView(wrapInBorder(context, cardPassword));
			balance6.addView(balance8);

			// 分割线（不加入界面）
			{

				LinearLayout divider2 = new LinearLayout(context);
				divider2.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, 5));
				divider2.setBackgroundDrawable(dividerBg1);
			}

			// 退卡注意事项
			TextView tv = new TextView(context);
			tv
					.setText("*注意：请确保所选面额与卡实际面额一致，否则将可能导致充值失败、意外销卡或者资金损失。");
			tv.setTextSize(15);
			tv.setTextColor(Color.parseColor("#FF8C00"));
			balance6.addView(tv);

			// 主打对话框底部圆角背景图
			{
				LinearLayout balance9 = new LinearLayout(context);
				balance9.setGravity(Gravity.CENTER);
				float cornerRadius = 7;
				float[] dialogElements = new float[] { 0, 0, 0, 0,
						cornerRadius, cornerRadius, cornerRadius, cornerRadius };
				balance9.setBackgroundDrawable(roundRectBackgroundCorners(
						dialogElements, "#FFFFFF"));
				Button submitButton = new Button(context);
				submitButton.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				submitButton.setText("确定支付");
				submitButton.setTextSize(18);

				// Arguments map in order: type to cardType, bankId to channel, formatedAmount to
				// the field named signature, and f to amount. The listener reads the serial and
				// password from the two fields at click time.
				submitButton.setOnClickListener(new RechargeSubmitListener(
						edittext, cardPassword, context, dialog, type, bankId,
						orderNo, notifyUrl, formatedAmount, f, orderCallback));

				// Only exact matches count: a width of 480 falls to the last branch, so the title
				// gets 12 px padding top and bottom, against 8 at 320 and 6 at 240.
				if (displayWidth == 320) {
					titleText.setPadding(0, 8, 0, 8);
					balance6.setPadding(7, 7, 7, 7);
					balance4.setPadding(7, 0, 0, 0);
					textView3.setPadding(7, 7, 7, 7);
					balance5.setPadding(10, 7, 10, 7);
					imageView.setPadding(0, 0, 13, 0);
					balance7.setPadding(10, 7, 10, 7);
					balance8.setPadding(10, 7, 10, 7);
					tv.setPadding(7, 0, 10, 0);
					balance9.setPadding(13, 7, 13, 13);
				} else if (displayWidth == 240) {
					titleText.setPadding(0, 6, 0, 6);
					balance6.setPadding(5, 5, 5, 5);
					balance4.setPadding(5, 0, 0, 0);
					textView3.setPadding(5, 5, 5, 5);
					balance5.setPadding(8, 5, 8, 5);
					imageView.setPadding(0, 0, 10, 0);
					balance7.setPadding(8, 5, 8, 5);
					balance8.setPadding(8, 5, 8, 5);
					tv.setPadding(5, 0, 5, 0);
					balance9.setPadding(10, 5, 10, 10);
				} else {
					titleText.setPadding(0, 12, 0, 12);
					balance6.setPadding(10, 10, 10, 10);
					balance4.setPadding(10, 0, 0, 0);
					textView3.setPadding(10, 10, 10, 10);
					balance5.setPadding(15, 10, 15, 10);
					imageView.setPadding(0, 0, 20, 0);
					balance7.setPadding(15, 10, 15, 10);
					balance8.setPadding(15, 10, 15, 10);
					tv.setPadding(10, 0, 10, 0);
					balance9.setPadding(20, 10, 20, 20);
				}

				balance9.addView(submitButton);
				balance3.addView(balance9);
			}
			bg.addView(balance3);
			return bg;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得带有指定圆角和指定背景色的图像
	 * 
	 * @param outerR 圆角半径
	 * @param color 背景色
	 * @return 圆角矩形图像
	 */
	private static ShapeDrawable roundRectBackground(float outerR, String color) {

		// One radius serves as x and y for all four corners, so 7 gives eight 7s; with no inner
		// rectangle the shape is filled.
		RoundRectShape rr1 = new RoundRectShape(new float[] { outerR, outerR,
				outerR, outerR, outerR, outerR, outerR, outerR }, null, null);

		ShapeDrawable popDrawable = new ShapeDrawable(rr1);

		// parseColor accepts the #RRGGBB strings used here and throws IllegalArgumentException on
		// unparsable ones.
		popDrawable.getPaint().setColor(Color.parseColor(color));
		return popDrawable;
	}

	/**
	 * 获得带有各角指定圆角和指定背景色的图像
	 * 
	 * @param radius 八个圆角半径值
	 * @param color 背景色
	 * @return 圆角矩形图像
	 */
	private static ShapeDrawable roundRectBackgroundCorners(float[] radius,
			String color) {

		// radius needs at least eight values, or RoundRectShape throws.
		RoundRectShape rr1 = new RoundRectShape(radius, null, null);

		ShapeDrawable popDrawable = new ShapeDrawable(rr1);

		popDrawable.getPaint().setColor(Color.parseColor(color));
		return popDrawable;
	}

	/**
	 * 将某个图像包裹在一个橙色边框里
	 * 
	 * @param context
	 * @param view
	 * @return 带边框的容器
	 */
	private static LinearLayout wrapInBorder(Context context, View view) {
		// The orange outer box with 2 px padding leaves a 2 px ring around the white inner box.
		// The inner radius of 6 against the outer 7 keeps the inner corners close to the ring's
		// curve.
		LinearLayout shape1 = new LinearLayout(context);
		shape1.setGravity(Gravity.CENTER);
		shape1.setPadding(2, 2, 2, 2);
		shape1.setBackgroundDrawable(roundRectBackground(7, "#FF8C00"));

		LinearLayout shape1Inner = new LinearLayout(context);
		{
			shape1Inner.setGravity(Gravity.CENTER);
			shape1Inner.setPadding(0, 0, 0, -2);
			float outerR = 6;
			shape1Inner.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			shape1Inner.setBackgroundDrawable(roundRectBackground(outerR,
					"#FFFFFF"));
			shape1Inner.addView(view);

		}
		shape1.addView(shape1Inner);
		return shape1;
	}
}
