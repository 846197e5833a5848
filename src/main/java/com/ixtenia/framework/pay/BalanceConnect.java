/*
 * Tops up the wallet balance. Each public pay method checks the amount and goods name, then starts
 * one background task for its channel with the order data and the OrderCallback that receives the
 * result. A single instance lives in a static field. Every getInstance call refreshes its context,
 * and the first call also builds the shared HttpHelper and copies device and channel values from
 * PayConnect. Card payments run through a dialog whose form calls back into runPayTask and
 * getPayResult, and the bank plug-in flow ends with checkTclResult.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ixtenia.framework.pay.login.OrderCallback;

import org.w3c.dom.Document;

/**
 * 余额钱包充值一侧的连接（结果经 OrderCallback 返回），与 PayConnect 对应；
 * 设备与应用参数取自 PayConnect。
 */
public final class BalanceConnect {

    /**
     * Overwritten with PayConnect.connectParams when the instance is built.
     */
    static String connectParams = "";
    static HttpHelper networkHelper;
    /**
     * Starts as PayConnect's value at class load; isSuccessResponse replaces it with any non-blank
     * Pay_Type from the server.
     */
    static String payTypes = PayConnect.payType;

    /** 支付宝充值下单接口返回的参数：Partner、Seller、Rsa_private、Rsa_alipay_public、Notice_Url */
    static String cachedPartner = "";
    static String cachedSeller = "";
    static String cachedPrivateKey = "";
    static String cachedOrderId = "";
    static String cachedNotifyUrl = "";

    private static BalanceConnect instance;

    Context context;
    Context appContext;
    String appPidCache = "";
    String udid = "";
    String deviceId = "";
    String channel = "";
    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * instance, so that thread must have one.
     */
    final Handler handler = new Handler();
    /**
     * confirm() sets this back to true before each status query.
     */
    boolean initialized = true;

    /** 银联充值进行中时记下的 pay_uuid、订单号和回调，供 checkTclResult 查询 */
    String orderId = "";
    String userId = "";
    OrderCallback payCallback;

    /**
     * @param appPid 渠道号，已由 PayConnect.getInstance(appId, appPid, context) 保存
     */
    public static BalanceConnect getInstance(String appPid, Context context) {
        return getInstance(context);
    }

    public static BalanceConnect getInstance(Context context) {
        // Shared by all callers and built from the first context passed in.
        if (networkHelper == null) {
            networkHelper = new HttpHelper(context);
        }
        if (instance == null) {
            instance = new BalanceConnect(context);
        }
        // Refreshed on every call so the dialogs and tasks started next use the caller's current
        // context, although the instance is reused.
        instance.context = context;
        return instance;
    }

    private BalanceConnect(Context context) {
        this.context = context;
        this.appContext = context;
        PayConnect payConnect = PayConnect.getInstance(context);
        udid = payConnect.udid;
        deviceId = payConnect.deviceId;
        channel = payConnect.channel;
        connectParams = PayConnect.connectParams;
        // Runs once, only when the instance is first created.
        new ActiveConnectTask(this).execute();
    }

    String buildConnectParams(Context context) {
        appPidCache = PayConnect.getInstance(context).buildPayParams(context);
        return appPidCache;
    }

    boolean isSuccessResponse(String response) {
        Document document = PayTools.buildDocument(response);
        if (document == null) {
            return false;
        }
        // Pay_Type is read whatever Success says, so a failed response can still update payTypes.
        String types = PayTools.getNodeTrimValue(document.getElementsByTagName("Pay_Type"));
        if (!PayTools.isNull(types)) {
            payTypes = types;
        }
        // Success requires the first Success element's trimmed text to be exactly "true";
        // unparsable XML or a missing element counts as failure.
        return "true".equals(PayTools.getNodeTrimValue(document.getElementsByTagName("Success")));
    }

    /** 金额的小数部分最多两位 */
    private static boolean checkAmount(Context context, float price, String goodsName) {
        if (PayTools.isNull(goodsName)) {
            Log.e("LOGIN_PAY_SDK", "************ GoodsName is null ************");
            return false;
        }
        // The fraction is the text after the dot: 12.5f gives "12.5" and fraction "5", which is
        // accepted; 10f gives "10.0" and "0", which is accepted; 12.345f gives "345", which is
        // rejected with an info dialog.
        String text = String.valueOf(price);
        String decimals = text.substring(text.indexOf(".") + 1);
        if (!PayTools.isNull(decimals) && decimals.length() <= 2) {
            return true;
        }
        PayTools.showDialog(context, "\u63d0\u793a",
                "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570",
                android.R.drawable.ic_dialog_info);
        return false;
    }

    public void aliPay(Context context, String orderId, String userId, float price, String goodsName,
            String details, String notifyUrl, OrderCallback callback) {
        if (checkAmount(context, price, goodsName)) {
            // Blank details fall back to the goods name, as in every pay method here.
            new RechargeOrderTask(this, context, orderId, userId, price, goodsName,
                    PayTools.isNull(details) ? goodsName : details, notifyUrl, callback).execute();
        }
    }

    public void bankPay(Context context, String orderId, String userId, float price, String goodsName,
            String details, String notifyUrl, OrderCallback callback) {
        if (checkAmount(context, price, goodsName)) {
            new PayecoPayTask(this, context, orderId, userId, price, goodsName,
                    PayTools.isNull(details) ? goodsName : details, notifyUrl, callback).execute();
        }
    }

    public void tenPay(Context context, String orderId, String userId, float price, String goodsName,
            String details, String notifyUrl, OrderCallback callback) {
        if (checkAmount(context, price, goodsName)) {
            new PayOrderTask2(this, context, orderId, userId, price, goodsName,
                    PayTools.isNull(details) ? goodsName : details, notifyUrl, callback).execute(new Void[0]);
        }
    }

    public void tclBankPay(Context context, String orderId, String userId, float price, String goodsName,
            String details, String notifyUrl, OrderCallback callback) {
        // A state of 1 left from an earlier bank payment is cleared before a new one starts.
        if (TclPayState.state == 1) {
            TclPayState.state = 0;
        }
        if (checkAmount(context, price, goodsName)) {
            new UnionPayTask2(this, context, orderId, userId, price, goodsName,
                    PayTools.isNull(details) ? goodsName : details, notifyUrl, callback).execute();
        }
    }

    public void cardPay(Context context, String orderId, String userId, float price, String goodsName,
            String details, String notifyUrl, OrderCallback callback) {
        // Built before the abandon dialog so that it can be passed to that dialog's confirm
        // listener.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        AlertDialog abandonDialog = new AlertDialog.Builder(context).setTitle("\u63d0\u793a")
                .setMessage("\u5f53\u524d\u64cd\u4f5c\u672a\u5b8c\u6210\uff0c\u786e\u5b9a\u653e\u5f03\u5417\uff1f")
                .setPositiveButton("\u786e  \u5b9a", new DismissDialogClickListener(this, dialog))
                .setNegativeButton("\u53d6  \u6d88", new CancelDialogClickListener(this)).create();
        View view = RechargeCardView.buildRechargeView(context, dialog, orderId, userId, price,
                goodsName, PayTools.isNull(details) ? goodsName : details, notifyUrl, callback);
        // If RechargeCardView gives no view, only an alert is shown and the card dialog never
        // opens.
        if (view == null) {
            PayTools.showDialog(context, "\u63d0\u793a", "\u652f\u4ed8\u529f\u80fd\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5",
                    android.R.drawable.ic_dialog_alert);
            return;
        }
        dialog.setOnKeyListener(new BackKeyDialogListener(this, abandonDialog, context));
        PayConnect.showCardDialog(dialog, view);
    }

    /** 充值卡输入通过校验后提交 */
    void runPayTask(Context context, Dialog dialog, String orderId, String userId, String cardNo,
            String cardPwd, int cardAmount, String goodsName, String details, String notifyUrl,
            float price, OrderCallback callback) {
        new CardPayTask2(this, context, dialog, orderId, userId, cardNo, cardPwd, cardAmount,
                goodsName, details, notifyUrl, price, callback).execute();
    }

    /** 充值卡提交成功后轮询充值状态；RechargeQueryTask 把第 8 个参数作为下一次查询的 pay_uuid */
    void getPayResult(Context context, String userId, String orderId, String goodsName, String details,
            String payType, String payUuid, OrderCallback callback, ProgressDialog dialog) {
        new RechargeQueryTask(this, "", context, orderId, userId, details, payType, payUuid,
                callback, dialog).execute(new Void[0]);
    }

    /** 银联插件返回后查询充值结果 */
    public void checkTclResult() {
        // Takes no arguments; it reads the pay_uuid, order id and callback stored on this
        // instance.
        new RechargeMoneyQueryTask(this, context, payCallback, orderId, userId).execute();
    }

    public void confirm(String orderId, int payType) {
        initialized = true;
        new OrderStatusQueryTask(this, context, orderId, payType).execute();
    }

    public void closePayView(Context context) {
        // Closes only a PayView Activity that is not already finishing; any other context is left
        // as is.
        if (context instanceof PayView && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
