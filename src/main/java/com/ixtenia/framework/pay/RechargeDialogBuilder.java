/*
 * Builds the prepaid phone card payment form entirely in code, for display inside a caller's
 * Dialog. The form is a rounded white card with a title bar, a notice, the amount due, a
 * denomination spinner, serial and password fields, a warning and a pay button. The spinner's
 * AmountSelectListener2 and the button's ConfirmClickListener share data only through the static
 * selectedAmount, which the builder seeds to match the spinner's default row. Padding is chosen
 * from PayTools.getDisplaySize, and any exception while building yields null instead of a view.
 */
package com.ixtenia.framework.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <i>功能：充值卡充值页面</i><br>
 * <i>注意：本支付方式仅适合中国联通、电信、移动充值卡。</i>
 */
public class RechargeDialogBuilder {
	// 纯色圆角背景
	private static ShapeDrawable createRoundedDrawable(float roundPx,
			String color) {
		// Eight radii, two per corner in RoundRectShape's order: top-left, top-right,
		// bottom-right, bottom-left. The null inset arrays give a solid filled shape.
		float[] outerR = new float[] { roundPx, roundPx, roundPx, roundPx,
				roundPx, roundPx, roundPx, roundPx };
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR,
				null, null));

		Paint p = shape.getPaint();
		// Color.parseColor throws IllegalArgumentException for an unrecognised colour string,
		// which buildRechargeView's catch turns into a null view.
		p.setColor(Color.parseColor(color));
		return shape;
	}

	// 按各角半径设置的纯色圆角背景
	private static ShapeDrawable createRoundedDrawable(float[] outerR,
			String color) {
		// The caller passes all eight radii. The title uses 7 on the top corners only and the
		// button row uses 7 on the bottom corners only, so the stacked pieces read as one card
		// with rounded ends.
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR,
				null, null));

		Paint p = shape.getPaint();
		p.setColor(Color.parseColor(color));
		return shape;
	}

	/**
	 * 获取自定义布局
	 * 
	 * @return 充值卡支付页面，出错时为null
	 */
	protected static View buildRechargeView(final Context context,
			final Dialog dialog, final String payUuid, final String appId,
			final float amount, final String orderId, final String notifyUrl,final String userUuid,
			final PayResultListener callback) {
		try {
			// Only the values 320 and 240 change anything; they select the two smaller padding
			// sets further down.
			int displayHeight = PayTools.getDisplaySize(context);
			GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
			int[] gradientColors = { Color.parseColor("#dddddd"),
					Color.parseColor("#ffffff"), Color.parseColor("#dddddd") };
			// Grey-white-grey vertical gradient used as the background of the thin separator below
			// the notice.
			final GradientDrawable payMethodDrawable = new GradientDrawable(
					gradientOrientation, gradientColors);
			ScrollView rechargeView = new ScrollView(context);
			rechargeView.setVerticalScrollBarEnabled(false);
			rechargeView.setBackgroundDrawable(createRoundedDrawable(7f,
					"#FFFFFF"));
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			TextView mTitle = new TextView(context);
			mTitle.setGravity(Gravity.CENTER);
			mTitle.setText("充值卡支付");
			mTitle.setTextSize(20f);
			mTitle.setTextColor(Color.WHITE);
			mTitle.setBackgroundDrawable(createRoundedDrawable(new float[] { 7f,
					7f, 7f, 7f, 0f, 0f, 0f, 0f }, "#4D586E"));

			LinearLayout mLinearLayout = new LinearLayout(context);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mLinearLayout.setBackgroundColor(Color.WHITE);

			LinearLayout monyLinearLayout = new LinearLayout(context);

			TextView amountLBL = new TextView(context);
			amountLBL.setText("支付金额：");
			amountLBL.setTextSize(16f);
			amountLBL.setTextColor(Color.BLACK);
			amountLBL.setFocusableInTouchMode(true);
			TextView amountTXT = new TextView(context);
			// Float concatenation prints a decimal, so an amount of 10 shows as ￥10.0.
			amountTXT.setText("￥" + amount);
			amountTXT.setTextSize(16f);
			amountTXT.setTextColor(Color.parseColor("#FF8C00"));
			amountTXT.setFocusableInTouchMode(true);

			monyLinearLayout.addView(amountLBL);
			monyLinearLayout.addView(amountTXT);

			TextView mNoticeTv = new TextView(context);
			mNoticeTv
					.setText("该支付方式仅适用中国移动、中国联通、中国电信手机话费充值卡。");
			mNoticeTv.setTextSize(15f);
			mNoticeTv.setTextColor(Color.BLACK);

			LinearLayout lineLinearLayout = new LinearLayout(context);
			// LayoutParams sizes are raw pixels, so this separator is 3 px tall on every screen
			// density.
			lineLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 3));
			lineLinearLayout.setBackgroundDrawable(payMethodDrawable);

			LinearLayout amountLinearLayout = new LinearLayout(context);
			amountLinearLayout.setOrientation(LinearLayout.VERTICAL);

			TextView ka_mLLl = new TextView(context);
			ka_mLLl.setText("充值卡面额：");
			ka_mLLl.setTextSize(16f);
			ka_mLLl.setTextColor(Color.BLACK);
			ka_mLLl.setFocusableInTouchMode(true);

			// A RelativeLayout lets the down-arrow image sit over the right edge of the full-width
			// spinner, centred vertically.
			RelativeLayout mSpinnerLayout = new RelativeLayout(context);

			ImageView kaImageView = new ImageView(context);
			RelativeLayout.LayoutParams mLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mLp.addRule(RelativeLayout.CENTER_VERTICAL);
			kaImageView.setLayoutParams(mLp);
			kaImageView.setImageResource(android.R.drawable.arrow_down_float);

			Spinner mSpinner = new Spinner(context);
			mSpinner.setBackgroundResource(android.R.drawable.edit_text);
			mSpinner.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mSpinner.setPrompt("请选择充值卡相应面额");
			// Index order must match both the spinner labels and AmountSelectListener2's position
			// mapping.
			int[] intKAmount = new int[] { 10, 20, 30, 50, 100, 200, 300 }; // 充值卡面值
			ArrayAdapter<CharSequence> cardAdapter = null;
			// getIdentifier returns 0 when the app defines no array resource named amount. In that
			// case, labels from 10元 to 300元 are built from intKAmount; otherwise the app's array
			// supplies the labels.
			int arrayId = context.getResources().getIdentifier("amount", "array",
					context.getPackageName());
			if (arrayId != 0) {
				cardAdapter = ArrayAdapter.createFromResource(context, arrayId,
						android.R.layout.simple_spinner_item);
				cardAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			} else {
				List<CharSequence> kaList = new ArrayList<CharSequence>();
				kaList.add(intKAmount[0] + "元");
				kaList.add(intKAmount[1] + "元");
				kaList.add(intKAmount[2] + "元");
				kaList.add(intKAmount[3] + "元");
				kaList.add(intKAmount[4] + "元");
				kaList.add(intKAmount[5] + "元");
				kaList.add(intKAmount[6] + "元");
				cardAdapter = new ArrayAdapter<CharSequence>(context,
						android.R.layout.simple_spinner_item, kaList);
				cardAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}

			mSpinner.setAdapter(cardAdapter);
			// Index 4 is 100 in intKAmount, and selectedAmount is seeded with that same value just
			// below, so the two must change together.
			mSpinner.setSelection(4, true);

			selectedAmount = 100; // 充值卡默认选中面额
			// getSelectedView can be null when no row view exists yet. The resulting exception is
			// only logged, and the row keeps its default text colour.
			try {
				((TextView) mSpinner.getSelectedView())
						.setTextColor(Color.RED);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpinner.setOnItemSelectedListener(new AmountSelectListener2(intKAmount,
					context));

			// Replaces the edit_text background set above; the visible frame comes from
			// wrapWithBorder instead.
			mSpinner.setBackgroundColor(Color.TRANSPARENT);
			mSpinnerLayout.addView(mSpinner);
			mSpinnerLayout.addView(kaImageView);
			LinearLayout mSpinnerLayout2 = new LinearLayout(context);
			mSpinnerLayout2.addView(wrapWithBorder(context, mSpinnerLayout)); // 显示面额
			amountLinearLayout.addView(ka_mLLl);
			amountLinearLayout.addView(mSpinnerLayout2);

			LinearLayout kaLinearLayout = new LinearLayout(context);
			kaLinearLayout.setOrientation(LinearLayout.VERTICAL);
			EditText snEdt = new EditText(context);
			snEdt.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			snEdt.setHint("充值卡序列号");
			// Numeric keyboard for both fields; ConfirmClickListener checks only lengths, not the
			// characters.
			snEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
			snEdt.setTextColor(Color.BLACK);
			snEdt.setBackgroundColor(Color.TRANSPARENT);
			kaLinearLayout.addView(wrapWithBorder(context, snEdt)); // 充值卡序列号

			LinearLayout kaPassLinearLayout = new LinearLayout(context);
			kaPassLinearLayout.setOrientation(LinearLayout.VERTICAL);

			EditText kaPassEdt = new EditText(context);
			kaPassEdt.setGravity(Gravity.CENTER_VERTICAL);
			kaPassEdt.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			kaPassEdt.setHint("充值卡密码");
			kaPassEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
			kaPassEdt.setTextColor(Color.BLACK);
			kaPassEdt.setBackgroundColor(Color.TRANSPARENT);
			kaPassLinearLayout.addView(wrapWithBorder(context, kaPassEdt)); // 充值卡密码

			LinearLayout memoLinearLayout = new LinearLayout(context);
			memoLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 5));
			memoLinearLayout.setBackgroundDrawable(payMethodDrawable);

			TextView mTipTv = new TextView(context);
			mTipTv.setText("*注意：请确保所选面额与卡实际面额一致，否则将可能导致充值失败、意外销卡或者资金损失。");
			mTipTv.setTextSize(15f);
			mTipTv.setTextColor(Color.parseColor("#FF8C00"));

			LinearLayout mbtnLayout = new LinearLayout(context);
			mbtnLayout.setGravity(Gravity.CENTER);

			mbtnLayout.setBackgroundDrawable(createRoundedDrawable(new float[] {
					0f, 0f, 0f, 0f, 7f, 7f, 7f, 7f }, "#FFFFFF"));
			Button mCkeckBtn = new Button(context);
			mCkeckBtn.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mCkeckBtn.setText("确定支付");
			mCkeckBtn.setTextSize(18f);
			// The listener keeps the EditText objects rather than their text, so it validates
			// whatever is typed at click time.
			mCkeckBtn.setOnClickListener(new ConfirmClickListener(snEdt, kaPassEdt,
					amount, context, dialog, payUuid, appId, orderId,
					notifyUrl,userUuid, callback));
			// Three padding sets: 320 and 240 get tighter values (for example 7 px and 5 px for
			// the form body), and every other value gets 10 px.
			if (displayHeight == 320) {
				mTitle.setPadding(0, 8, 0, 8);
				mLinearLayout.setPadding(7, 7, 7, 7);
				monyLinearLayout.setPadding(7, 0, 0, 0);
				mNoticeTv.setPadding(7, 7, 7, 7);
				amountLinearLayout.setPadding(10, 7, 10, 7);
				kaImageView.setPadding(0, 0, 13, 0);
				kaLinearLayout.setPadding(10, 7, 10, 7);
				kaPassLinearLayout.setPadding(10, 7, 10, 7);
				mTipTv.setPadding(7, 0, 10, 0);
				mbtnLayout.setPadding(13, 7, 13, 13);
			} else if (displayHeight == 240) {
				mTitle.setPadding(0, 6, 0, 6);
				mLinearLayout.setPadding(5, 5, 5, 5);
				monyLinearLayout.setPadding(5, 0, 0, 0);
				mNoticeTv.setPadding(5, 5, 5, 5);
				amountLinearLayout.setPadding(8, 5, 8, 5);
				kaImageView.setPadding(0, 0, 10, 0);
				kaLinearLayout.setPadding(8, 5, 8, 5);
				kaPassLinearLayout.setPadding(8, 5, 8, 5);
				mTipTv.setPadding(5, 0, 5, 0);
				mbtnLayout.setPadding(10, 5, 10, 10);
			} else {
				mTitle.setPadding(0, 12, 0, 12);
				mLinearLayout.setPadding(10, 10, 10, 10);
				monyLinearLayout.setPadding(10, 0, 0, 0);
				mNoticeTv.setPadding(10, 10, 10, 10);
				amountLinearLayout.setPadding(15, 10, 15, 10);
				kaImageView.setPadding(0, 0, 20, 0);
				kaLinearLayout.setPadding(15, 10, 15, 10);
				kaPassLinearLayout.setPadding(15, 10, 15, 10);
				mTipTv.setPadding(10, 0, 10, 0);
				mbtnLayout.setPadding(20, 10, 20, 20);
			}

			mbtnLayout.addView(mCkeckBtn);

			// Children stack in insertion order, from top to bottom: notice, separator,
			// denomination, serial, password, warning.
			mLinearLayout.addView(mNoticeTv);
			mLinearLayout.addView(lineLinearLayout);
			mLinearLayout.addView(amountLinearLayout);
			mLinearLayout.addView(kaLinearLayout);
			mLinearLayout.addView(kaPassLinearLayout);
			mLinearLayout.addView(mTipTv);
			// The outer column is title, form body, then button row, matching the top-only and
			// bottom-only rounded corners.
			linearLayout.addView(mTitle);
			linearLayout.addView(mLinearLayout);
			linearLayout.addView(mbtnLayout);
			rechargeView.addView(linearLayout);
			return rechargeView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; callers must handle a null view.
		return null;
	}

	// 为控件加一层橙色圆角边框
	private static LinearLayout wrapWithBorder(final Context context,
			View view) {
		// The outer orange rounded box with 2 px padding shows as a 2 px border around the inner
		// white box. The inner box's 6 px radius sits just inside the outer 7 px curve.
		LinearLayout bdLayout1 = new LinearLayout(context);
		bdLayout1.setGravity(Gravity.CENTER);
		bdLayout1.setPadding(2, 2, 2, 2);
		bdLayout1.setBackgroundDrawable(createRoundedDrawable(7f, "#FF8C00"));
		LinearLayout bdLayout2 = new LinearLayout(context);
		bdLayout2.setGravity(Gravity.CENTER);
		bdLayout2.setPadding(0, 0, 0, -2);
		bdLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		bdLayout2.setBackgroundDrawable(createRoundedDrawable(6f, "#FFFFFF"));
		bdLayout2.addView(view);
		bdLayout1.addView(bdLayout2);
		return bdLayout1;
	}
	
	/**
	 * Static, so one value is shared by every form built here. It is written by
	 * AmountSelectListener2 and by the seeding in buildRechargeView, and read by
	 * ConfirmClickListener and ResubmitClickListener when the user pays. It stays 0 until a form
	 * is built.
	 */
	static int selectedAmount = 0; // 当前选中面额
}
