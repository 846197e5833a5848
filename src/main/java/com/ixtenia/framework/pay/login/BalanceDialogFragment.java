/*
 * Shows a payment dialog whose body is a four-page pager: register (0), login (1), balance (2) and
 * pay result (3). newInstance stores the payment details and the product's result listener in
 * static fields. The handler classes in this package read those fields and the static pager and
 * adapter to rebuild pages and switch between them, so a second newInstance call overwrites what
 * an earlier dialog reads. onCreate installs the order handler before onCreateView runs, because
 * onCreateView hands orderCreator to the balance page.
 */
package com.ixtenia.framework.pay.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenia.framework.pay.PayConnect;
import com.ixtenia.framework.pay.PayResultListener;
import com.ixtenia.framework.pay.PayTools;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BalanceDialogFragment extends DialogFragment implements
		DialogInterface.OnKeyListener {
	
	private String tag = "";
	/**
	 * These payment values are static so the handlers can read them without a reference to the
	 * dialog; only newInstance writes them.
	 */
	static String orderNo = "";// 订单号
	static String productName = "";// 产品名称
	static String productDesc = "";// 产品描述
	static float amount = 0;// 支付金额
	static String remark = "";
	static String payChannel = "";
	static String extraData = "";
	
	
	/**
	 * 创建实例并保存支付参数
	 */
	public static BalanceDialogFragment newInstance(
			Context context, 
			String orderNo,
			String productName, 
			float amount, 
			String productDesc, 
			String payChannel, 
			String extraData,
			PayResultListener resultListener // 给产品用的接口回调
			) {
		// The instance gets no arguments Bundle; every parameter goes into the static fields
		// shared by all instances.
		BalanceDialogFragment instance = new BalanceDialogFragment();
		BalanceDialogFragment.orderNo = orderNo;
		BalanceDialogFragment.productName = productName;
		BalanceDialogFragment.amount = amount;
		BalanceDialogFragment.productDesc = productDesc;
		BalanceDialogFragment.payChannel = payChannel;
		BalanceDialogFragment.extraData = extraData;
		BalanceDialogFragment.resultListener = resultListener;
		return instance;
	}
	
	/**
	 * Handed to the result page by OrderCreateHandler when an order finishes.
	 */
	static PayResultListener resultListener;// 将产品的回调接口存起

	/**
	 * Creates the shared handler on the first call and returns that same object on every later
	 * call.
	 */
	public static LoginResultHandler getLoginCallback() {
		if (loginCallback == null) {
			loginCallback = new LoginResultHandler();
		}
		return loginCallback;
	}

	public static void dismissFragment(DialogFragment fragment) {
		fragment.dismiss();
	}

	/**
	 * Set in onCreate, then passed to each balance page built in onCreateView or by
	 * LoginResultHandler.
	 */
	static OrderCreator orderCreator;

	public static void setOrderCreator(OrderCreator creator) {
		orderCreator = creator;
	}

	public static PaySuccessHandler getPaySuccessCallback() {
		if (paySuccessCallback == null) {
			paySuccessCallback = new PaySuccessHandler();
		}
		return paySuccessCallback;
	}

	public static PageSwitchHandler getPageSwitchListener() {
		if (pageSwitchListener == null) {
			pageSwitchListener = new PageSwitchHandler();
		}
		return pageSwitchListener;
	}

	/**
	 * Returns the static adapter, which is null until onCreateView has run.
	 */
	public PayPagerAdapter getPagerAdapter() {
		if (pagerAdapter != null)
			return pagerAdapter;
		else
			return null;
	}
	
	/**
	 * The handlers dereference pagerAdapter and viewPager directly, so they must only run after
	 * onCreateView has assigned both.
	 */
	static PayPagerAdapter pagerAdapter;
	public static LoginResultHandler loginCallback;
	public static PageSwitchHandler pageSwitchListener;
	public static PaySuccessHandler paySuccessCallback;
	public static PayViewPager viewPager;
	static PayFragment resultFragment;
	public static BalanceFragment statusFragment;
	static LoginFragment loginFragment;
	static RegisterFragment registerFragment;
	/**
	 * Filled by PayPagerAdapter in the order register, login, balance, result, and the page
	 * indexes passed to setCurrentItem throughout the package rely on that order.
	 */
	static ArrayList pages;

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// The width is the screen width minus 25 pixels and the height is 92% of the screen
		// height; a 1080x1920 screen gives 1055 x 1766, because 0.92 * 1920 = 1766.4 is truncated
		// by the cast.
		int screenWidth = ScreenHelper.getInstance(getActivity())
				.getWidth() -25;
		int screenHeight = ScreenHelper.getInstance(getActivity())
				.getHeight();
		Window window = this.getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = screenWidth;
		lp.height = (int) (0.92 * screenHeight);
		
		window.setAttributes(lp);
		// The back key cannot close the dialog on its own; onKey decides what back does on each
		// page.
		this.getDialog().setCancelable(false); // 是否可以按返回键取消
		this.getDialog().setOnKeyListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before onCreateView, which reads orderCreator when it builds the balance
		// page.
		setOrderCreator(new OrderCreateHandler(this));
		// The style is looked up by name in the host package, and an id of 0 lets DialogFragment
		// pick a default theme.
		int id = getResources().getIdentifier("BalanceDialog", "style",
				getActivity().getPackageName());
		this.setStyle(DialogFragment.STYLE_NO_TITLE, id);
	}

	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both background drawables are resolved by name from the host app's package at runtime.
		int backgroundId = this.getActivity().getResources()
				.getIdentifier("yue_balancelayoutshape", "drawable", getActivity().getPackageName());
		int backgroundId1 = this.getActivity().getResources()
				.getIdentifier("yue_balancetitleshape", "drawable", getActivity().getPackageName());
		
		// 收银台的图片
		int titleId = this
				.getActivity()
				.getResources()
				.getIdentifier(
						"wppay_title_wa" + "A".replace("A", "") + "ps",
						"drawable", getActivity().getPackageName());
		RelativeLayout rootLayout = new RelativeLayout(getActivity());
		rootLayout.setBackgroundResource(backgroundId);
		LinearLayout titleLayout = new LinearLayout(getActivity());
		// Fixed ids let the RelativeLayout rules refer to views; the pager container is placed
		// below the title by this id.
		titleLayout.setId(999);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setBackgroundResource(backgroundId1);
		ImageView titleImage = new ImageView(getActivity());
		titleImage.setId(998);
		titleImage.setImageResource(titleId);
		titleLayout.addView(titleImage);
		
		LinearLayout centerLayout = new LinearLayout(getActivity());
		centerLayout.setId(997);
		centerLayout.setGravity(Gravity.CENTER);
		viewPager = new PayViewPager(getActivity());
		viewPager.setId(996);
		centerLayout.addView(viewPager);

		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The title bar is fixed at 48dp; the pager fills the rest of the space below it.
		titleLayoutParams.height = ViewFactory.dpToPx(getActivity(), 48.0f);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams viewPagerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		viewPagerLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		viewPagerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(titleLayout, titleLayoutParams);
		rootLayout.addView(centerLayout, viewPagerLayoutParams);
		// The adapter uses the child fragment manager, so the pages are nested inside this dialog
		// rather than the activity.
		pagerAdapter = new PayPagerAdapter(this, getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With a limit of 4 and only four pages, every page stays instantiated while the user
		// swipes or jumps between them.
		viewPager.setOffscreenPageLimit(4);
		
		//登陆成功后的应该是BalanceFragment这个页面
		if (PayConnect.PAY_NAME != null) {
			// A non-null PAY_NAME is treated as already logged in: a balance page carrying the
			// name and balance is stored in statusFragment, the adapter is refreshed, and the
			// pager opens on page 2 instead of login page 1.
			statusFragment = BalanceFragment.newInstanceWithDetails(orderNo, productName, amount, 
					productDesc, payChannel, extraData, orderCreator,
					viewPager, PayConnect.PAY_NAME, PayConnect.PAY_BALANCE);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(2);
		} else {
			viewPager.setCurrentItem(1);
		}
		return rootLayout;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Clears the private child manager field through reflection so that the next
			// getChildFragmentManager call builds a new one; a missing field or access failure is
			// rethrown unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/*
	 * 返回键处理
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only back key-down is handled. When a user name is set, pages 0 and 1 jump to balance
		// page 2, page 2 asks to abandon, and page 3 is not consumed. With no user name, pages 0
		// and 1 ask to abandon and other pages swallow the key.
		boolean isProcess = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!PayTools.isNull(PayConnect.PAY_NAME)) {
				if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
					viewPager.setCurrentItem(2, true);
				}else if (viewPager.getCurrentItem() == 2) {
					new AlertDialog.Builder(getActivity())
							.setTitle("提示").setMessage("当前操作未完成，确定放弃吗？")
							.setPositiveButton("确  定",
									new CancelSecondListener(this))
							.setNegativeButton("取  消",
									new DismissSecondListener(this)).create().show();
				}else if (viewPager.getCurrentItem() == 3) {
					// Returning false leaves back on the result page unconsumed.
					return false;
				}
			}else{
				if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
					new AlertDialog.Builder(getActivity())
							.setTitle("提示").setMessage("当前操作未完成，确定放弃吗？")
							.setPositiveButton("确  定",
									new CancelClickListener2(this))
							.setNegativeButton("取  消",
									new DismissClickListener(this)).create().show();
				}
			}
			// Every other back key-down is reported as handled, including branches that take no
			// action.
			isProcess = true;
		}
		return isProcess;
	}


}
