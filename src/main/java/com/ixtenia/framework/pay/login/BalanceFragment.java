/*
 * Builds a balance payment screen as a support Fragment: static fields set by the factory methods
 * carry the order, amount, user name and balance into onCreateView, which inflates a layout found
 * by name, fills its text views and builds a list of recharge channels from a comma-separated
 * config. Because those fields are static, every instance shares them and the last factory call
 * wins. The listener classes in this package hold the fragment and act on its views and statics;
 * PaymentChannelClickListener sends a tapped row back into payByChannel, and
 * RechargeResultCallback, installed in onCreate, updates balanceView after a recharge.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenia.framework.pay.BalanceConnect;
import com.ixtenia.framework.pay.PayTools;
import com.ixtenia.framework.pay.RechargeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceFragment extends Fragment {
    /**
     * Order data read by onCreateView and PayButtonListener; being static, it is written by
     * newInstanceWithDetails and shared by all instances.
     */
    static String orderId = "";
    static String payDescription = "";
    static String goodsName = "";
    /**
     * Price of the goods; PayButtonListener refuses to pay while balance is below it, and
     * PaymentChannelClickListener copies it when a row is built.
     */
    static float amount = 0;
    private static String username = "";
    /**
     * Wallet balance shown in balanceView; RechargeResultCallback overwrites it after a successful
     * recharge.
     */
    static float balance = 0;
    private static float reserved;
    static String payExtra = "";
    static String payRemark = "";
    /**
     * Pager holding this page; SwitchToPageListener moves it to page 1, and its null check covers
     * fragments made without one.
     */
    static ViewPager viewPager;
    static OrderCreator payInfo;
    /**
     * Comma-separated channel ids that decide which rows the list shows and in what order; null or
     * "0" gives no channels and the paused-payment dialog.
     */
    private static String channelConfig = "1,2,4,3";
    public static Map orderCache;
    static OrderCallback rechargeCallback;
    /**
     * Assigned in onCreateView; RechargeResultCallback checks it for null before writing the new
     * balance.
     */
    TextView balanceView;
    EmptyMarker marker = new BalanceCallbackImpl(this);

    /**
     * The eight radii are the x and y radius of each of the four corners, and the null inset
     * leaves no hollow centre, so the shape is filled. Color.parseColor throws
     * IllegalArgumentException on a malformed colour string.
     */
    final ShapeDrawable createRoundRect(float radius, String colorHex) {
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        background.getPaint().setColor(Color.parseColor(colorHex));
        return background;
    }


    /**
     * channelItem is a row index, and channelIds maps it to the channel id that picks the branch.
     * With the default config 1,2,4,3, row 2 gives id 4 and opens a recharge dialog, while row 3
     * gives id 3 and goes to BalanceConnect.cardPay. Ids with no branch fall through and nothing
     * happens.
     */
    void payByChannel(Context context, String orderId, String args, float amount, String goodsName,
                      String remark, String extra, OrderCallback orderCallback, int channelItem,
                      List channelIds) {
        // An index outside channelIds throws IndexOutOfBoundsException here.
        int channelId = (Integer) channelIds.get(channelItem);

        if (channelId == 1) {
            new RechargeDialog().showRechargeDialog(context, orderId, args, amount, goodsName,
                    remark, extra, orderCallback, channelItem, channelIds, "\u94f6\u8054\u624b\u673a\u5145\u503c"); // 银联手机充值
        } else if (channelId == 2) {
            new RechargeDialog().showRechargeDialog(context, orderId, args, amount, goodsName,
                    remark, extra, orderCallback, channelItem, channelIds, "\u652f\u4ed8\u5b9d\u5145\u503c"); // 支付宝充值
        } else if (channelId == 4) {
            new RechargeDialog().showRechargeDialog(context, orderId, args, amount, goodsName,
                    remark, extra, orderCallback, channelItem, channelIds, "\u8d22\u4ed8\u901a\u5145\u503c"); // 财付通充值
        } else if (channelId == 3) {
            // Card pay takes the static recharge callback rather than the orderCallback argument;
            // when called from PaymentChannelClickListener both are the same object.
            BalanceConnect.getInstance(context).cardPay(context, orderId, args, amount, goodsName, remark, extra, getRechargeCallback());
        } else if (channelId == 6) {
            new RechargeDialog().showRechargeDialog(context, orderId, args, amount, goodsName,
                    remark, extra, orderCallback, channelItem, channelIds, "\u94f6\u8054\u624b\u673a\u5145\u503c"); // 银联手机充值
        }
    }

    /**
     * Static so listeners without a fragment reference can reach it; it stays null until some
     * fragment's onCreate runs.
     */
    public static OrderCallback getRechargeCallback() {
        return rechargeCallback;
    }

    public static void setRechargeCallback(OrderCallback orderCallback) {
        rechargeCallback = orderCallback;
    }

    /**
     * Only stores the pager; the order fields keep whatever an earlier newInstanceWithDetails call
     * left in the statics.
     */
    public static BalanceFragment newInstance(ViewPager vp) {
        BalanceFragment balanceFragment = new BalanceFragment();
        viewPager = vp;
        return balanceFragment;
    }

    /**
     * Writes every argument into the shared statics before returning, so call it before this
     * fragment's view is created; depositAmount becomes the displayed balance.
     */
    public static BalanceFragment newInstanceWithDetails(String orderId, String payDescription,
                                                         float amount, String goodsName, String payExtra, String payRemark,
                                                         OrderCreator payInfo, ViewPager vp, String username, float depositAmount) {
        BalanceFragment balanceFragment = new BalanceFragment();
        BalanceFragment.orderId = orderId;
        BalanceFragment.payDescription = payDescription;
        BalanceFragment.amount = amount;
        BalanceFragment.goodsName = goodsName;
        BalanceFragment.payExtra = payExtra;
        BalanceFragment.payRemark = payRemark;
        viewPager = vp;
        BalanceFragment.username = username;
        balance = depositAmount;
        BalanceFragment.payInfo = payInfo;
        return balanceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new map on each onCreate; onCreateView clears it, so onCreate must run first, which
        // the fragment lifecycle ensures.
        orderCache = new HashMap();
        // Installs this fragment's result handler as the shared recharge callback, replacing any
        // earlier fragment's handler.
        setRechargeCallback(new RechargeResultCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resources are looked up by name in the host package; getIdentifier returns 0 when no
        // such resource exists.
        int layoutId = getResources().getIdentifier("balance_view", "layout",
                getActivity().getPackageName());

        try {
            // A null order id means no details were supplied, so placeholder values and a
            // timestamp id are filled in.
            if (orderId == null) {
                amount = 0;
                username = "";
                orderId = System.currentTimeMillis() + "";
                payDescription = "";
                goodsName = "123";
                payExtra = "asd";
                payRemark = "";
            }
        } catch (Exception e) {
            // The same placeholders are used if the check above throws.
            amount = 0;
            username = "";
            orderId = System.currentTimeMillis() + "";
            payDescription = "";
            goodsName = "123";
            payExtra = "asd";
            payRemark = "";
            e.printStackTrace();
        }
        orderCache.clear();

        int goodsInfoId = getResources().getIdentifier("goods_info", "id",
                getActivity().getPackageName());
        int goodsNameId = getResources().getIdentifier("bvgoodsName", "id",
                getActivity().getPackageName());
        int moneyId = getResources().getIdentifier("bvmoney", "id",
                getActivity().getPackageName());
        int btelephoneId = getResources().getIdentifier("btelephone", "id",
                getActivity().getPackageName());
        int listViewId = getResources().getIdentifier("blistView", "id",
                getActivity().getPackageName());
        int bdUsernamelayoutId = getResources().getIdentifier("bd_usernamelayout", "id",
                getActivity().getPackageName());
        getResources().getIdentifier("bd_username", "id",
                getActivity().getPackageName());
        int aboutId = getResources().getIdentifier("about", "id",
                getActivity().getPackageName());
        int bvUsernameId = getResources().getIdentifier("bv_username", "id",
                getActivity().getPackageName());
        int bvBalanceId = getResources().getIdentifier("bv_balance", "id",
                getActivity().getPackageName());
        int bdCheckId = getResources().getIdentifier("bd_check", "id",
                getActivity().getPackageName());
        int bpBtnSubmitId = getResources().getIdentifier("bp_btn_submit", "id",
                getActivity().getPackageName());
        int bvShowexId = getResources().getIdentifier("bv_showex", "id",
                getActivity().getPackageName());
        int bvShowhideId = getResources().getIdentifier("bv_showhide", "id",
                getActivity().getPackageName());

        int txt32Id = getResources().getIdentifier("txt32", "string", getActivity().getPackageName());
        int txt30Id = getResources().getIdentifier("txt30", "string", getActivity().getPackageName());

        // With attachToRoot false, the container only supplies layout params, and the fragment
        // manager adds the returned view itself.
        View inflatedView = inflater.inflate(layoutId, container, false);
        inflatedView.setId(0x3e3);

        LinearLayout goodsInfoLayout = (LinearLayout) inflatedView.findViewById(goodsInfoId);
        goodsInfoLayout.setFocusable(true);

        TextView goodsNameView = (TextView) inflatedView.findViewById(goodsNameId);
        goodsNameView.setText(goodsName);

        TextView moneyView = (TextView) inflatedView.findViewById(moneyId);
        // Prefixes a currency sign to the amount as formatted by PayTools.getDecFormat.
        moneyView.setText("\uffe5" + PayTools.getDecFormat(amount));

        TextView usernameView = (TextView) inflatedView.findViewById(bvUsernameId);
        // A name longer than 12 characters keeps its first 11 plus "...": a 15-character name
        // shows 11 characters and the ellipsis, while 12 or fewer are shown whole.
        usernameView.setText(username.length() > 12 ? username.substring(0, 11) + "..." : username);

        balanceView = (TextView) inflatedView.findViewById(bvBalanceId);
        balanceView.setText("\uffe5" + PayTools.getDecFormat(balance));

        TextView showHideText = (TextView) inflatedView.findViewById(bvShowhideId);

        TextView telephoneView = (TextView) inflatedView.findViewById(btelephoneId);
        telephoneView.setOnClickListener(new ServiceCallListener(this));

        TextView aboutView = (TextView) inflatedView.findViewById(aboutId);
        // setFlags replaces the paint's flags with underline alone, clearing any flags that were
        // already set.
        aboutView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        aboutView.setOnClickListener(new HelpDialogListener(this));

        ListView channelListView = (ListView) inflatedView.findViewById(listViewId);
        // A zero cache colour hint keeps the list background transparent while it scrolls.
        channelListView.setCacheColorHint(0);

        // Row labels keyed by channel id; ids 1 and 6 carry the same label string.
        Map channelLabels = new HashMap();
        channelLabels.put(1, "\u94f6\u8054\u624b\u673a\u5145\u503c");
        channelLabels.put(2, "\u652f\u4ed8\u5b9d\u5145\u503c");
        channelLabels.put(3, "\u5145\u503c\u5361\u5145\u503c");
        channelLabels.put(4, "\u8d22\u4ed8\u901a\u5145\u503c");
        channelLabels.put(6, "\u94f6\u8054\u624b\u673a\u5145\u503c");

        List channelNames = new ArrayList();

        String[] channelArray = null;
        // Without a comma the whole config string is treated as one id.
        if (!PayTools.isNull(channelConfig) && !"0".equals(channelConfig)) {
            if (channelConfig.contains(",")) {
                channelArray = channelConfig.split(",");
            } else {
                channelArray = new String[]{channelConfig};
            }
        }

        if (channelArray != null) {
            int[] channelValues = new int[channelArray.length];
            List channelValueList = new ArrayList();
            for (int i = 0; i < channelArray.length; i++) {
                // Each entry must be a plain integer: in "1, 2" the entry " 2" throws
                // NumberFormatException because of the space.
                channelValues[i] = Integer.parseInt(channelArray[i]);
                // Ids of 7 or more are skipped in both lists together, so channelNames and
                // channelValueList stay index-aligned, and a row index maps to its id through
                // channelValueList.
                if (channelValues[i] < 7) {
                    channelNames.add(channelLabels.get(channelValues[i]));
                    channelValueList.add(Integer.valueOf(channelValues[i]));
                }
            }

            int bankPayLogoId = getResources().getIdentifier("wppay_logo_bankpay", "drawable",
                    getActivity().getPackageName());
            int aliPayLogoId = getResources().getIdentifier("wppay_logo_alipay", "drawable",
                    getActivity().getPackageName());
            int tenPayLogoId = getResources().getIdentifier("wppay_logo_tenpay", "drawable",
                    getActivity().getPackageName());
            int cardPayLogoId = getResources().getIdentifier("wppay_logo_cardpay", "drawable",
                    getActivity().getPackageName());
            // Ids 1 and 6 use the same logo resource.
            int bankPayLogoId2 = getResources().getIdentifier("wppay_logo_bankpay", "drawable",
                    getActivity().getPackageName());

            Map logoMap = new HashMap();
            logoMap.put(1, bankPayLogoId);
            logoMap.put(2, aliPayLogoId);
            logoMap.put(3, cardPayLogoId);
            logoMap.put(4, tenPayLogoId);
            logoMap.put(6, bankPayLogoId2);

            // The adapter gets labels and ids in config order, and each of its rows passes its own
            // index to PaymentChannelClickListener.
            PaymentChannelAdapter adapter = new PaymentChannelAdapter(this, getActivity(),
                    channelNames, channelValueList, logoMap);
            channelListView.setAdapter(adapter);

            // Row 0 serves as a sample for the height of every row; measure(0, 0) asks for its
            // size with no constraints.
            View listItem = channelListView.getAdapter().getView(0, null, channelListView);
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight();
            int dividerHeight = channelListView.getDividerHeight();
            if (itemHeight == 0) {
                itemHeight = 70; // fallback when the item could not be measured
            }
            ViewGroup.LayoutParams params = channelListView.getLayoutParams();
            // Sizes the list so every row shows without scrolling: with 70-pixel rows, a 1-pixel
            // divider and four channels, the height is (70 + 1) * 4 = 284.
            params.height = (itemHeight + dividerHeight) * channelValueList.size();
            channelListView.setLayoutParams(params);
        }

        // With no usable channel, a dialog appears whose button finishes the host activity through
        // ExitDialogListener.
        if (channelNames.size() == 0) {
            PayTools.showDialog(getActivity(), "\u63d0\u793a",
                    "\u652f\u4ed8\u529f\u80fd\u6682\u505c\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                    android.R.drawable.ic_dialog_info, new ExitDialogListener(this));
        }

        RelativeLayout usernameLayout = (RelativeLayout) inflatedView.findViewById(bdUsernamelayoutId);
        usernameLayout.setOnClickListener(new SwitchToPageListener(this));

        RelativeLayout checkLayout = (RelativeLayout) inflatedView.findViewById(bdCheckId);
        // Taps on the check row are consumed with no action.
        checkLayout.setOnClickListener(new NoOpClickListener(this));

        Button payButton = (Button) inflatedView.findViewById(bpBtnSubmitId);
        payButton.setOnClickListener(new PayButtonListener(this));

        RelativeLayout showExLayout = (RelativeLayout) inflatedView.findViewById(bvShowexId);
        // Argument order matters: aboutView is the view shown only while the list is hidden, and
        // showHideText is the label that switches between txt30 (list hidden) and txt32 (list
        // shown).
        showExLayout.setOnClickListener(new ToggleListListener(this, channelListView, aboutView,
                showHideText, txt30Id, txt32Id));

        return inflatedView;
    }
}
