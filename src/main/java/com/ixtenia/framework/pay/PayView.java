/*
 * Activity that shows the goods name and amount from its launch extras, plus a list of allowed
 * payment methods. It sends the chosen method to the matching PayConnect call, or shows a
 * BalanceDialogFragment for the balance wallet. onCreate filters the comma-separated PayType extra
 * and turns it into rows with a name and an icon. Static listener fields are shared with other
 * classes through static accessors. onCreate installs this instance's listeners, and onDestroy
 * clears each one only while it is still the one installed here. onActivityResult maps a returned
 * pay_result to a listener callback or a balance check, depending on PayConfig.status.
 */
package com.ixtenia.framework.pay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenia.framework.pay.login.BalanceDialogFragment;
import com.ixtenia.framework.pay.login.EmptyMarker;
import com.ixtenia.framework.pay.login.LoadingDialog2;
import com.ixtenia.framework.pay.login.LocalStorage;
import com.ixtenia.framework.pay.login.LoginCallback;
import com.ixtenia.framework.pay.login.PayLoginCallback;
import com.ixtenia.framework.pay.login.ResultCallback;
import com.ixtenia.framework.pay.login.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayView extends FragmentActivity {

	/**
	 * Starts as the raw PayType extra and is rewritten in place by the filtering steps in
	 * onCreate.
	 */
	private String payType="";

	static public EmptyMarker getPayCheckResultListener() {
		return payCheckResultListener;
	}

	static public void setPayCheckResultListener(
			EmptyMarker payCheckResultListener) {
		PayView.payCheckResultListener = payCheckResultListener;
	}

	/**
	 * These static fields hold one value shared by all instances, so each new PayView overwrites
	 * them in onCreate.
	 */
	public static TextView titleView;
	static LinearLayout contentLayout;
	/** 余额钱包一行中的余额区域，由 PayItemAdapter 创建 */
	static LinearLayout balanceLayout;
	static TextView balanceText;

	static PayLoginCallback loginResultListener;
	static LoginCallback registResultListener;
	static ResultCallback checkResultListener;

	static EmptyMarker payCheckResultListener;

	/**
	 * Keeps the instances this activity installed, so onDestroy can tell whether a later PayView
	 * has replaced them.
	 */
	private PayLoginCallback ownLoginListener;
	private LoginCallback ownRegistListener;
	private ResultCallback ownCheckListener;
	private EmptyMarker ownPayCheckListener;

	String orderId = "";
	String userId = "";
	String goodsName = "";
	float price = 0;
	String extraInfo = "";
	String details = "";
	String notifyUrl = "";

	ViewFactory loginHelper;
	PayItemAdapter payListAdapter;

	final ShapeDrawable getShapeDrawable(float radius, String colorString) {
		// All eight values are equal: an x and y radius for each of the four corners.
		// Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
		float[] outerR = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };// 圆角半径
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);

		drawable.getPaint().setColor(Color.parseColor(colorString));

		return drawable;
	}

	public static ResultCallback getCheckResultListener() {
		return checkResultListener;
	}

	public static PayLoginCallback getLoginResultListener() {
		return loginResultListener;
	}

	public BalanceCallback getMyBalancePayResultListener() {
		// Returns a new BalanceCallback on every call; none is cached.
		return new BalanceCallback(this);
	}

	public static LoginCallback getRegistResultListener() {
		return registResultListener;
	}

	static PayResultListener payResultListener;

	public static PayResultListener getPayResultListener() {
		return payResultListener;
	}

	/**
	 * 根据所选的支付类型，决定以哪种方式支付订单
	 */
	final void pay(Context context, String orderId, String userId,
			float price, String customer, String limit_pay, String notifyUrl,
			PayResultListener resultListener, int position, List typeItemText) {
		// typeItemText holds Integer type numbers in row order, so position maps a clicked row to
		// its type. For example, rows built from "2,6" with position 1 give 6. Values other than 1
		// to 6 match no branch, and nothing happens.
		int payType = (Integer) typeItemText.get(position);
		// 5余额钱包
		if (payType == 5) {
			// Only the balance wallet checks the amount here. The other branches pass price on
			// unchanged.
			if (price <= 0) {
				Toast.makeText(context, "订单金额错误！", Toast.LENGTH_LONG).show();
				return;
			}
			wapsPay(context, orderId, userId, price, customer, limit_pay,
					notifyUrl, getPayResultListener());
		}
		// 6 TCL银联支付
		else if (payType == 6) {
			PayConnect.getInstance(context).tclBankPay(context, orderId,
					userId, price, customer, limit_pay, notifyUrl,
					getPayResultListener());
		}
		// 1银行支付
		else if (payType == 1) {
			PayConnect.getInstance(context).bankPay(context, orderId, userId,
					price, customer, limit_pay, notifyUrl,
					getPayResultListener());
		}
		// 2支付宝支付
		else if (payType == 2) {
			PayConnect.getInstance(context).aliPay(context, orderId, userId,
					price, customer, limit_pay, notifyUrl,
					getPayResultListener());
		}
		// 3充值卡支付
		else if (payType == 3) {
			PayConnect.getInstance(context).cardPay(context, orderId, userId,
					price, customer, limit_pay, notifyUrl,
					getPayResultListener());
		}
		// 4财付通支付
		else if (payType == 4) {
			PayConnect.getInstance(context).tenPay(context, orderId, userId,
					price, customer, limit_pay, notifyUrl,
					getPayResultListener());
		}

	}

	public static void setCheckResultListener(ResultCallback checkResultListener) {
		PayView.checkResultListener = checkResultListener;
	}

	public static void setLoginResultListener(
			PayLoginCallback loginResultListener) {
		PayView.loginResultListener = loginResultListener;
	}

	public static void setRegistResultListener(
			LoginCallback registResultListener) {
		PayView.registResultListener = registResultListener;
	}

	public static void setPayResultListener(PayResultListener payResultListener) {
		PayView.payResultListener = payResultListener;
	}

	/**
	 * 余额支付
	 */
	private void wapsPay(Context context, String orderId, String userId,
			float price, String customer, String limit_pay, String notifyUrl,
			PayResultListener resultListener) {
		// Forwards to switchContent with the static PayResultListener.
		switchContent(context, orderId, userId, price, customer, limit_pay,
		notifyUrl, getPayResultListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first. In
		// landscape the window is also made full screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		String R_R = "pay_view";
		// Resources are looked up by name at run time. getIdentifier returns 0 when no resource
		// has that name.
		setContentView(getResources().getIdentifier(R_R, "layout",
				getPackageName()));
		// Each listener is created bound to this activity and published through the static
		// setters, so other classes reach this instance through the getters.
		ownLoginListener = new PayLoginListener(this);
		ownRegistListener = new EmptyCallback(this);
		ownCheckListener = new BalanceUpdateListener(this);
		ownPayCheckListener = new PayViewCallback(this);
		setLoginResultListener(ownLoginListener);
		setRegistResultListener(ownRegistListener);
		setCheckResultListener(ownCheckListener);
		setPayCheckResultListener(ownPayCheckListener);
		// Requires the intent to carry extras and a non-null PayType. Both are used below without
		// a null check.
		Bundle b = getIntent().getExtras();
		orderId = b.getString("OrderId");
		userId = b.getString("UserId");
		price = b.getFloat("Price");
		goodsName = b.getString("GoodsName");
		details = b.getString("Details");
		notifyUrl = b.getString("NotifyUrl");

		payType = b.getString("PayType");

		int goods_info = getResources().getIdentifier("goods_info", "id",
				getPackageName());
		int goods_info_bg = getResources().getIdentifier("goods_info_bg", "id",
				getPackageName());

		int goods_tv = getResources().getIdentifier("goodsName", "id",
				getPackageName());
		int amount_tv = getResources().getIdentifier("amount", "id",
				getPackageName());
		int telephone = getResources().getIdentifier("telephone", "id",
				getPackageName());

		int lv = getResources().getIdentifier("listView", "id",
				getPackageName());

		// 设置圆角
		LinearLayout goodsinfoBg = (LinearLayout) findViewById(goods_info_bg);
		// Gives the goods area a rounded background with a 7-pixel radius and 1-pixel padding, if
		// the layout has that view.
		if (goodsinfoBg != null) {
			goodsinfoBg.setBackgroundDrawable(getShapeDrawable(7,
					"#FCFCFC"));
			int padding = 1;
			goodsinfoBg.setPadding(padding, padding, padding, padding);
		}

		LinearLayout goodsinfo = (LinearLayout) findViewById(goods_info);

		int back_id = getResources().getIdentifier("btn_back", "id",
				getPackageName());

		goodsinfo.setFocusable(true);

		TextView goodsName_tv = (TextView) findViewById(goods_tv);

		goodsName_tv.setText(goodsName);

		TextView amount_tv_ = (TextView) findViewById(amount_tv);

		// The amount is shown as ￥ followed by PayTools.getDecFormat of the price.
		amount_tv_.setText("￥" + PayTools.getDecFormat(price));

		TextView telephone_ = (TextView) findViewById(telephone);

		CallServiceListener listener = new CallServiceListener(this);
		telephone_.setOnClickListener(listener);

		ListView listView = (ListView) findViewById(lv);
		// 000 is an octal literal, which equals 0.
		listView.setCacheColorHint(000);

		// Display names keyed by type number. Types 1 and 6 have the same label.
		Map<Integer, String> payTypes = new HashMap<Integer, String>();
		payTypes.put(1, "银联");
		payTypes.put(2, "支付宝");

		payTypes.put(3, "充值卡");
		payTypes.put(4, "财付通");
		payTypes.put(5, "余额钱包");
		payTypes.put(6, "银联");

		List words = new ArrayList();

		String[] typeStrings = null;
		Log.e("-----", payType);
		// 剔除余额钱包(5)和财付通(4)支付类型
		if (payType.contains("5")) {
			// Removes type 5 wherever it sits. "5" gives "", "5,2" gives "2", and "2,5,3" gives
			// "2,3". Type 4 is removed the same way below.
			payType = payType.equals("5") ? "" : payType.startsWith("5") ? payType.replace("5,", "")
					: payType.replace(",5", "");
		} 
		if (payType.contains("4")) {
			payType = payType.equals("4") ? "" : payType.startsWith("4") ? payType.replace("4,", "")
					: payType.replace(",4", "");
		}
		// 1和6同时存在时，按金额只保留其中一种
		if (payType.contains("1") && payType.contains("6")) {
			if (payType.length() > 1) {
				if (price >= 500) {
					payType = payType.startsWith("1") ? payType.replace("1,",
							"") : payType.replace(",1", "");
					if (!payType.startsWith("6")) {
						payType = payType.replace(",6", "");
						payType = "6," + payType;
					}
				} else {
					payType = payType.startsWith("6") ? payType.replace("6,",
							"") : payType.replace(",6", "");
				}
			} else {
				payType = "";
			}
		}
		// An amount below 0.01 drops type 1. "1,2" becomes "2", and "1" becomes "".
		if (price < 0.01F && payType.contains("1")) {
			if (payType.length() > 1)
				payType = payType.startsWith("1") ? payType.replace("1,",
						"") : payType.replace(",1", "");
			else
				payType = "";
		}
		// An empty result, or the single value "0", builds no list, which leads to the notice
		// dialog below.
		if (!PayTools.isNull(payType) && !"0".equals(payType)) {
			typeStrings = payType.contains(",") ? payType.split(",")
					: new String[] { payType };
			int[] types = new int[typeStrings.length];
			String payName = "";
			List typeItemText = new ArrayList();
			for (int i = 0; i < typeStrings.length; i++) {
				// Each token must be a plain integer, or parseInt throws NumberFormatException.
				types[i] = Integer.parseInt(typeStrings[i]);
				// Types of 7 or more are skipped. words and typeItemText are added to together, so
				// the same index refers to the same row in both.
				if (types[i] < 7) {
					// 只保留已知的支付类型
					payName = payTypes.get(new Integer(types[i]));

					words.add(payName);
					typeItemText.add(types[i]);
				}
			}

			int brank = getResources().getIdentifier(
					"wppay_logo_bankpay", "drawable",
					getPackageName());
			int alipayIcon = getResources().getIdentifier(
					"wppay_logo_alipay", "drawable", getPackageName());
			int tenpayIcon = getResources().getIdentifier(
					"wppay_logo_tenpay", "drawable", getPackageName());
			int cardpayIcon = getResources().getIdentifier(
					"wppay_logo_cardpay", "drawable", getPackageName());
			int dragonIcon = getResources().getIdentifier(
					"wppay_logo_wa" + "A".replace("A", "") + "ps",
					"drawable", getPackageName());

			int tclIcon = getResources().getIdentifier(
					"wppay_logo_bankpay",
					"drawable", getPackageName());

			// Icons keyed by type number. Types 1 and 6 use the same bank drawable.
			Map icons = new HashMap();
			icons.put(1, brank);
			icons.put(2, alipayIcon);
			icons.put(3, cardpayIcon);
			icons.put(4, tenpayIcon);
			icons.put(5, dragonIcon);
			icons.put(6, tclIcon);
			payListAdapter = new PayItemAdapter(this, this, words, typeItemText,
					icons);

			listView.setAdapter(payListAdapter);

			// 按列表项高度撑开ListView
			View listItem = listView.getAdapter().getView(0, null, listView);
			listItem.measure(0, 0);
			int itemHeight = listItem.getMeasuredHeight();
			int divideHeight = listView.getDividerHeight();

			// If measuring reports 0, a 70-pixel row height is used instead.
			if (itemHeight == 0)
				itemHeight = 70;
			ViewGroup.LayoutParams listLp = listView.getLayoutParams();
			listLp.height = (itemHeight + divideHeight) * typeItemText.size();
			listView.setLayoutParams(listLp);
		}

		// When no method is left, a notice dialog is shown whose button uses FinishClickListener.
		if (words.size() == 0) {
			FinishClickListener listener1 = new FinishClickListener(
					this);
			PayTools.showDialog(this, "提示", "支付功能暂停，请稍后再试",
					android.R.drawable.ic_dialog_info, listener1);
		} 
		// The back button is optional in the layout. It is only wired when its ID resolves.
		if (back_id != 0) {
			((Button) findViewById(back_id))
					.setOnClickListener(new FinishClickListener2(this));

		}
		loginHelper = new ViewFactory(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理支付页面返回的结果：成功、失败或取消
		if (data != null) {
			Bundle bundle = data.getExtras();
			String resultStr = bundle.getString("pay_result");

			// Every callback here passes type 6 with this order's id, price and goods name. When
			// status is 0, success reports code 0 and fail reports -1. When status is 1, both
			// success and fail call checkTclResult instead. cancel reports -1 in both states.
			if (resultStr.equalsIgnoreCase("success")) {
				if (PayConfig.status == 0) {
					getPayResultListener()
							.onPayFinish(this, orderId, 0,
									"支付成功", 6, price,
									goodsName);
				} else if (PayConfig.status == 1) {
					BalanceConnect.getInstance(PayView.this).checkTclResult();
				}

			} else if (resultStr.equalsIgnoreCase("fail")) {
				if (PayConfig.status == 0) {
					getPayResultListener()
							.onPayFinish(this, orderId, -1,
									"支付失败", 6,
									price, goodsName);
				} else if (PayConfig.status == 1) {
					BalanceConnect.getInstance(PayView.this).checkTclResult();
				}
			} else if (resultStr.equalsIgnoreCase("cancel")) {
				if (PayConfig.status == 0) {
					getPayResultListener().onPayFinish(
							this,
							orderId,
							-1,
							"支付取消",
							6, price, goodsName);
				} else if (PayConfig.status == 1) {
					getPayResultListener().onPayFinish(
							this,
							orderId,
							-1,
							"支付取消",
							6, price, goodsName);
				}

			}
		}
	}

	@Override
	protected void onResume() {
		// Local storage is synced before super.onResume on every return to this screen.
		LocalStorage localStorage = new LocalStorage(this);
		localStorage.syncStorage();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each static listener is cleared only if it is still this instance's own. A newer
		// PayView's listeners are left in place.
		if (loginResultListener == ownLoginListener)
			loginResultListener = null;
		if (registResultListener == ownRegistListener)
			registResultListener = null;
		if (checkResultListener == ownCheckListener)
			checkResultListener = null;
		if (payCheckResultListener == ownPayCheckListener)
			payCheckResultListener = null;
		super.onDestroy();
	}

	// 跳转余额支付页面
	public void switchContent(Context context, String orderId, String userId,
			float price, String customer, String limit_pay, String notifyUrl,
			PayResultListener resultListener) {
		LoadingDialog2 loadingDialog = new LoadingDialog2();
		// A loading dialog is shown around building and adding the fragment, and it is dismissed
		// at the end of this method.
		loadingDialog.show(this, "加载中,请稍后...");
		loadingDialog.showAndDismissLater("跳转中...");

		BalanceDialogFragment content = BalanceDialogFragment.newInstance(context, orderId, userId, price, customer,
				limit_pay, notifyUrl, getPayResultListener());
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.add(content, "df");
		// commitAllowingStateLoss does not throw if the activity state has already been saved. The
		// fragment is added with tag "df" and no container view.
		transaction.commitAllowingStateLoss();
		loadingDialog.dismiss();

	}

}
