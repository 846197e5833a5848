/*
 * Handles app registration, device fingerprinting and payment entry points for a payment SDK, with
 * most state held in static fields shared across instances. getInstance saves the app ids,
 * prepares an HttpHelper and builds a single PayConnect. Its constructor assembles plain and
 * encoded query strings from device and app data gathered by initParams, then starts
 * ActivateConnectionTask. checkSuccess parses a server XML reply to decide success and to refresh
 * the pay-type list. The pay methods check amount and names, then start an async task, the PayView
 * activity or a card dialog, each reporting to a PayResultListener.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixtenia.framework.pay.login.OrderCreator;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The singleton, the connection strings, the session fields and the pay-type list are static, so
 * every caller and every background task sees the values written by the last initialisation or
 * server reply.
 */
public final class PayConnect {

    private static String appId = "";
    public static float PAY_BALANCE;
    public static String PAY_NAME;
    /**
     * Filled once by getParamsForConnect while it is still empty; getInstance(Context) also treats
     * an empty value as a sign that the instance must be rebuilt.
     */
    static String connectParams = "";
    public static String SESSIONID = "";
    public static final String LIBRARY_VERSION_NUMBER = "4.1.2p";
    static String staticAppId = "";
    private static String staticAppPid = "";
    /**
     * Default comma-separated pay-type list. checkSuccess replaces it with the server's Pay_Type
     * value, and pay forwards the current value to PayView.
     */
    static String payType = "1,2,4,3,6,5";

    protected static String sessionData = "";
    protected static String sessionUser = "";
    protected static String sessionOrder = "";
    protected static String sessionInfo = "";
    protected static String extraInfo = "";
    /** 支付宝下单接口返回的商户参数 */
    static String alipayPartner = "";
    static String alipaySeller = "";
    static String alipayPrivateKey = "";
    static String alipayPublicKey = "";
    static String alipayNotifyUrl = "";
    static PayConnect activeInstance;
    static HttpHelper networkState;

    /**
     * @param appId
     * @param appPid
     * @param context
     * @return
     */
    public static PayConnect getInstance(String appId, String appPid,
            Context context) {
        // The ids are written to the static fields even when empty, so a later getAppPid call can
        // fall back to whatever was passed here.
        staticAppId = appId;
        staticAppPid = appPid;
        // The ids are cached in the "PaySettings" preferences only when PayTools.isNull(appId) is
        // false; getAppId and getAppPid read this cache as their last fallback.
        if (!PayTools.isNull(staticAppId)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "PaySettings", Activity.MODE_PRIVATE).edit();
            editor.putString("APP_ID", staticAppId);
            editor.putString("APP_PID", staticAppPid);
            editor.commit();
        }
        // The HttpHelper is created and checked for a wap network only once per process, because
        // networkState is static.
        if (networkState == null) {
            networkState = new HttpHelper(context);
            setCmwapConnected(context, networkState);
        }
        // Reuses the existing instance; getInstance(Context) decides whether it has to be rebuilt.
        if (instance == null) {
            instance = getInstance(context);
        }
        return instance;
    }

    /**
     * @param context
     * @param networkState
     */
    public static void setCmwapConnected(Context context,
            HttpHelper networkState) {
        // Lower-cases the active network's extra info, and if it contains "wap" calls
        // setDebugEnabled(true) on the helper. A missing network or a null extra info leaves the
        // helper unchanged.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if ((info != null) && (info.getExtraInfo() != null)) {
            String netType = info.getExtraInfo().toLowerCase();
            if (netType.contains("wap")) {
                networkState.setDebugEnabled(true);
            }
        }
    }



    /**
     * Joins the node values of every child of the first element in the list, so
     * <Success>true</Success> yields "true". An empty list returns null.
     */
    private String getNodeText(NodeList nodes) {
        String text = null;
        Element element = (Element) nodes.item(0);
        if (element != null) {
            NodeList nodeList = element.getChildNodes();
            int y = nodeList.getLength();
            text = "";
            Node node = null;
            for (int j = 0; j < y; j++) {
                node = nodeList.item(j);
                if (node != null) {
                    text += node.getNodeValue();
                }
            }
            // Text that is empty after joining becomes null, so callers only need a null check;
            // any other text is trimmed.
            if (text != null && !text.equals("")) {
                text = text.trim();
            } else {
                text = null;
            }
        }
        return text;
    }

    /**
     * Does the same wap check as setCmwapConnected, but catches any exception, for example a
     * missing connectivity service, and only prints it.
     */
    protected static void checkWapNetwork(Context context,
            HttpHelper networkState) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if ((info != null) && (info.getExtraInfo() != null)) {
                String netType = info.getExtraInfo().toLowerCase();
                if (netType.contains("wap")) {
                    networkState.setDebugEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the parsed reply has a Success element whose text is exactly "true".
     * A parse failure, a missing element or any exception gives false.
     */
    final boolean checkSuccess(String xml) {
        Document document = null;
        boolean flag = false;
        try {
            document = parseXml(xml);
            if (document != null) {
                NodeList nodeList = document.getElementsByTagName("Version");
                if (nodeList != null) {
                    String version = getNodeText(document
                            .getElementsByTagName("Success"));
                    // Pay_Type is read before the success test, so the static payType is updated
                    // even when the reply reports failure.
                    payType = getNodeText(document
                            .getElementsByTagName("Pay_Type"));
                    Log.e("debug", "pay_type = " + payType);
                    // If the reply gives no usable Pay_Type, a fixed fallback order is used
                    // instead of the previous list.
                    if (PayTools.isNull(payType)) {
                        payType = "5,1,2,4,3,6";
                    }
                    if (version != null && version.equals("true")) {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    private Document parseXml(String xmlData) {
        DocumentBuilderFactory factory = null;
        DocumentBuilder builder = null;
        Document document = null;
        try {
            factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejects documents with a DOCTYPE declaration where the parser supports that
                // feature. Parsers without it throw here, and parsing then goes on with default
                // settings.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
                // 解析器不支持该特性时按默认方式解析
            }
            // The string is encoded as UTF-8 bytes before parsing, so non-ASCII element text
            // survives the round trip.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlData
                    .getBytes("UTF-8"));

            builder = factory.newDocumentBuilder();
            document = builder.parse(inputStream);
        } catch (Exception e) {
            // Any encoding, configuration or parse error turns into a null document; checkSuccess
            // reads null as failure.
            document = null;
        }
        return document;
    }

    /**
     * 无参getInstance方法
     * 
     * @param context
     * @return PayConnect
     */
    public static PayConnect getInstance(Context context) {
        // Creates the shared HttpHelper on first use, so this overload also works when called
        // directly, without the app-id overload.
        if (networkState == null) {
            networkState = new HttpHelper(context);
        }
        if (networkState != null) {
            checkWapNetwork(context, networkState);
        }
        // A new PayConnect is built when there is no instance yet, when the connection string is
        // still empty, or when appId is unset. This lets a later call retry after an
        // initialisation that found no app id.
        if (instance == null || "".equals(connectParams) || PayTools.isNull(appId)) {
            try {
                // If construction throws, the exception is only printed and the previous instance,
                // possibly null, is returned.
                instance = new PayConnect(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Shared singleton. It is set by both getInstance overloads and cleared by close.
     */
    private static PayConnect instance;
    private ActivateConnectionTask initTask = null;

    AlipayOrderTask aliPayTask;

    PayecoOrderTask bankPayTask;

    TenpayTask tenPayTask;

    UnionPayTask tclBankPayTask;

    /** 应用的上下文 */
    Context context = null;

    /** DeviceId */
    String deviceId = "";

    private String deviceName = "";

    private String deviceType = "";

    private String osVersion = "";

    private String countryCode = "";

    private String language = "";

    private String appVersion = "";

    private String sdkVersion = "";

    String channel = "";

    private int deviceWidth = 0;

    private int deviceHeight = 0;

    private String imsi = "";

    private String netType = "";

    private String macText = "";

    public PayConnect() {
    }

    /**
     * @param context
     */
    private PayConnect(Context context) {
        // connectParams is built only while empty, so later instances reuse the first connection
        // string in this process.
        this.context = context;
        if ("".equals(connectParams)) {
            connectParams = getParamsForConnect(context);
        }
        // Prepares a Looper on a calling thread that has none, before the async task is created
        // and executed.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // payUrlParams is an instance field that starts empty, so each new instance rebuilds the
        // encoded parameter string.
        if ("".equals(payUrlParams)) {
            payUrlParams = buildPayParams(context);
        }
        // Activation starts only after both parameter strings are ready, because the task is
        // handed this instance.
        initTask = new ActivateConnectionTask(this);
        initTask.execute();
    }

    final String keyMac = "mac";

    final String keyNet = "net";

    final String keyImsi = "imsi";

    final String keyUdid = "udid";

    final String keyDeviceName = "device_name";

    final String keyDeviceType = "device_type";

    final String keyOsVersion = "os_version";

    final String keyCountryCode = "country_code";

    final String keyLanguage = "language";

    final String keyAppVersion = "app_version";

    final String keySdkVersion = "sdk_version";

    final String keyAct = "act";

    final String keyUserId = "userid";

    final String keyChannel = "channel";

    final String keyDeviceWidth = "device_width";

    final String keyDeviceHeight = "device_height";

    String udid = "";

    String macAddress = "";

    String packageName = "";

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * built the instance.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    boolean confirmEnabled = true;

    /**
     * Looks for the app id in three places. A value set in code wins; otherwise the manifest
     * meta-data "APP_ID" is used and cached in preferences; otherwise the cached value is used. It
     * logs which source supplied the id.
     */
    protected String getAppId() {
        String AppId = staticAppId;
        String appid = AppId;
        if (PayTools.isNull(AppId)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Without meta-data, appid keeps the empty static value and the method falls
                // through to the preferences cache.
                if (appInfo.metaData != null) {
                    appid = appInfo.metaData.getString("APP_ID");
                }
                if (!PayTools.isNull(appid)) {
                    Log.d("LOGIN_PAY_SDK", "APP_ID(manifest) : " + appid.trim());
                    SharedPreferences.Editor editor = context
                            .getSharedPreferences("PaySettings",
                                    Activity.MODE_PRIVATE).edit();
                    editor.putString("APP_ID", appid);
                    editor.commit();
                } else {
                    SharedPreferences preference = context
                            .getSharedPreferences("PaySettings",
                                    Activity.MODE_PRIVATE);
                    appid = preference.getString("APP_ID", "");
                    if (PayTools.isNull(appid)) {
                        Log.e("LOGIN_PAY_SDK", "App_Id is not setted!");
                    } else {
                        Log.i("LOGIN_PAY_SDK", "APP_ID(cache) : " + appid);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            appid = AppId;
            Log.i("LOGIN_PAY_SDK", "APP_ID(code) : " + appid);
        }
        return appid;
    }

    /**
     * 依次从manifest、代码设置、缓存中读取APP_PID
     */
    protected String getAppPid() {
        // The order here differs from getAppId: the manifest meta-data "APP_PID" comes first, then
        // the value set in code, then the "PaySettings" cache. Only a manifest value is written
        // back to the cache.
        String appPid = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appPid = appInfo.metaData.getString("APP_PID");
            } else {
                appPid = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            appPid = "";
        }
        try {
            if (!PayTools.isNull(appPid)) {
                Log.d("LOGIN_PAY_SDK", "AppPId(manifest) : " + appPid.trim());
                SharedPreferences.Editor editor = context
                        .getSharedPreferences("PaySettings",
                                Activity.MODE_PRIVATE).edit();
                editor.putString("APP_PID", appPid);
                editor.commit();
                return appPid;
            }
            // Reached only when the manifest gave nothing. A value passed to getInstance(appId,
            // appPid, context) is returned without being cached here.
            appPid = staticAppPid;
            if (!PayTools.isNull(appPid)) {
                Log.d("LOGIN_PAY_SDK", "AppPId(code) : " + appPid.trim());
                return appPid;
            }
            // Last fallback. It may return an empty string, which initParams then stores as the
            // channel.
            SharedPreferences preference = context
                    .getSharedPreferences("PaySettings",
                            Activity.MODE_PRIVATE);
            appPid = preference.getString("APP_PID", "");
            if (PayTools.isNull(appPid)) {
                Log.e("LOGIN_PAY_SDK", "App_Pid is not setted!");
            } else {
                Log.i("LOGIN_PAY_SDK", "APP_PID(cache) : " + appPid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appPid;
    }

    /**
     * Query string of encoded device fields, built by buildPayParams in the constructor.
     */
    String payUrlParams = "";

    protected String buildPayParams(Context context) {
        StringBuilder sb = new StringBuilder();
        // Device and app fields are filled lazily, so calling this before initParams still
        // produces populated values.
        if (PayTools.isNull(udid) || PayTools.isNull(appId)) {
            initParams(context);
        }
        // Each value goes through PayTools.getDesEncodeString with the same key string, giving
        // pairs such as app_id=<encoded>&channel=<encoded>. The field order here fixes the order
        // of the query string.
        sb.append("app_id" + "=" + PayTools.getDesEncodeString(appId, "YOUR_DES_KEY"));
        sb.append("&" + keyChannel + "=" + PayTools.getDesEncodeString(channel, "YOUR_DES_KEY"));
        sb.append("&" + keyUdid + "=" + PayTools.getDesEncodeString(udid, "YOUR_DES_KEY"));
        sb.append("&" + keyMac + "=" + PayTools.getDesEncodeString(macAddress, "YOUR_DES_KEY"));
        sb.append("&" + keyImsi + "=" + PayTools.getDesEncodeString(imsi, "YOUR_DES_KEY"));
        sb.append("&pkg=" + PayTools.getDesEncodeString(packageName, "YOUR_DES_KEY"));
        sb.append("&" + keyNet + "=" + PayTools.getDesEncodeString(netType, "YOUR_DES_KEY"));
        sb.append("&" + keyDeviceType + "=" + PayTools.getDesEncodeString(deviceType, "YOUR_DES_KEY"));
        sb.append("&" + keyOsVersion + "=" + PayTools.getDesEncodeString(osVersion, "YOUR_DES_KEY"));
        sb.append("&" + keyDeviceName + "=" + PayTools.getDesEncodeString(deviceName, "YOUR_DES_KEY"));
        sb.append("&" + keySdkVersion + "=" + PayTools.getDesEncodeString(sdkVersion, "YOUR_DES_KEY"));
        return sb.toString();
    }

    protected void submitCardPay(Context context, Dialog dialog, String OrderId,
            String UserId, String CardNo, String CardPwd, int CardAmount,
            String GoodsName, String Details, String NotifyUrl, float Price,
            PayResultListener listener) {
        new CardPayTask(this, context, dialog, OrderId, UserId, CardNo, CardPwd,
                CardAmount, GoodsName, Details, NotifyUrl, Price, listener).execute();
    }

    protected void startPayQuery(Context context, PayResultListener listener) {
        new OrderQueryTask(this, context, listener).execute();
    }

    /**
     * Uses the telephony device id when a TelephonyManager exists. Otherwise, or when that id is
     * empty, it uses the Wi-Fi MAC without colons and prefixed with "mac", so 00:11:22:33:44:55
     * becomes "mac001122334455".
     */
    public String getDeviceId(Context context) {
        String id = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phone != null) {
                id = phone.getDeviceId();
            } else {
                id = "";
            }
            // The MAC lookup runs only when no device id was found. A missing permission or Wi-Fi
            // info throws, which is caught below and logged as a warning.
            if (PayTools.isNull(id)) {
                String macAddress = wifi.getConnectionInfo().getMacAddress();
                macAddress = macAddress.replaceAll(":", "");
                if (!PayTools.isNull(macAddress)) {
                    id = "mac" + macAddress;
                }
            }
        } catch (Exception e) {
            Log.w("LOGIN_PAY_SDK", "Permission." + "ACCESS_WIFI_STATE"
                        + " is not found or the device is Emulator, Please check it!");
        }
        return id;
    }

    /**
     * 组装连接参数
     * 
     * @param context
     * @return
     */
    public String getParamsForConnect(Context context) {
        // Stores the context and refreshes all device fields first, then appends to the static
        // connectParams, which the constructor passes in empty.
        this.context = context;
        initParams(context);
        connectParams += "app_id=" + appId + "&";
        connectParams += "udid=" + deviceId + "&";
        connectParams += "imsi=" + imsi + "&";
        connectParams += "net=" + netType + "&";
        connectParams += "app_version=" + appVersion + "&";
        connectParams += "sdk_version=" + sdkVersion + "&";
        connectParams += "device_name=" + deviceName + "&";
        connectParams += "device_type=" + deviceType + "&";
        connectParams += "os_version=" + osVersion + "&";
        connectParams += "country_code=" + countryCode + "&";
        connectParams += "language=" + language + "&";
        // act combines the package name with the simple class name of the calling context, for
        // example com.example.game.MainActivity.
        connectParams += "act=" + context.getPackageName() + "." + context.getClass().getSimpleName();
        // Channel (the app pid) and screen size are appended only when known, each starting with
        // its own "&", so the string never ends with a dangling separator.
        if (channel != null && !"".equals(channel)) {
            connectParams += "&";
            connectParams += "channel=" + channel; // 增加渠道标识
        }
        if (deviceWidth > 0 && deviceHeight > 0) {
            connectParams += "&";
            connectParams += "device_width=" + deviceWidth + "&"; // 增加设备宽高
            connectParams += "device_height=" + deviceHeight; // 增加设备宽高
        }
        // Spaces are escaped only in the returned copy, so a model name "Pixel 5" becomes
        // device_name=Pixel%205. The constructor stores this escaped copy back into connectParams.
        return connectParams.replaceAll(" ", "%20");
    }
    
    /**
     * 初始化App参数
     * 
     * @param context
     */
    public void initParams(Context context) {
        // The whole method sits in one try block whose catch is silent. A failure part way, such
        // as an unknown package, leaves the remaining fields at their earlier values.
        PackageManager manager = context.getPackageManager();
        try {
            Log.d("LOGIN_PAY_SDK", "Pay SDK version : "
                    + LIBRARY_VERSION_NUMBER);
            // The app pid is stored as the channel, which both parameter strings send under the
            // "channel" key.
            String id = getAppId();
            appId = id;
            String pid = getAppPid();
            channel = pid;
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            appVersion = info.versionName;
            deviceType = "android";
            deviceName = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            countryCode = Locale.getDefault().getCountry();
            language = Locale.getDefault().getLanguage();

            String imsiId = "";
            try {
                imsiId = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imsi = imsiId;

            packageName = context.getPackageName();

            try {
                WifiManager wifi = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                // Colons are stripped from the MAC. When nothing is left, macAddress becomes null
                // and macText empty, so later checks only need to test macText.
                macAddress = wifi.getConnectionInfo().getMacAddress();
                macAddress = macAddress.replaceAll(":", "");
                if (PayTools.isNull(macAddress)) {
                    macAddress = null;
                }
                // macText carries the "mac" prefix used as a fallback device id.
                macText = macAddress == null ? "" : "mac" + macAddress;
            } catch (Exception e) {
                if (PayTools.isNull(macAddress)) {
                    macAddress = null;
                }
                macText = macAddress == null ? "" : "mac" + macAddress;
                Log.w("LOGIN_PAY_SDK", "Permission." + "ACCESS_WIFI_STATE"
                        + " is not found or the device is Emulator, Please check it!");
            }

            try {
                String netInfo = "";
                ConnectivityManager conns = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo infos = conns.getActiveNetworkInfo();
                // Non-mobile networks are recorded by lower-cased type name such as "wifi". Mobile
                // networks use the lower-cased extra info instead. Without an active network,
                // netType is an empty string.
                if (infos != null && !infos.getTypeName().toLowerCase().equals("mobile")) {
                    netInfo = infos.getTypeName().toLowerCase();
                } else if (infos != null) {
                    netInfo = infos.getExtraInfo().toLowerCase();
                }
                netType = netInfo;
                Log.d("LOGIN_PAY_SDK", "Net : " + netType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sdkVersion = LIBRARY_VERSION_NUMBER;

            TelephonyManager phone = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (phone != null) {
                try {
                    // The telephony id is tried first; a thrown exception leaves deviceId null.
                    deviceId = phone.getDeviceId();
                } catch (Exception e) {
                    deviceId = null;
                }
                // When no telephony id was found, the MAC-based id is used if one exists, so udid
                // may be null, the telephony id, or "mac" plus the MAC.
                if (PayTools.isNull(deviceId) && !"".equals(macText.trim())) {
                    deviceId = macText;
                }
            } else {
                deviceId = null;
            }
            udid = deviceId;
            // The session id is built from string concatenation, so udid "abc" and MAC "001122"
            // give "abc001122401" before being passed to PayTools.getDesString. A null udid
            // contributes the text "null".
            SESSIONID = PayTools.getDesString(udid + macAddress + 401, "YOUR_SESSION_DES_KEY");
            // The screen size in pixels comes from the default display. getParamsForConnect sends
            // it only when both values are positive.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager winManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            winManager.getDefaultDisplay().getMetrics(metrics);
            deviceWidth = metrics.widthPixels;
            deviceHeight = metrics.heightPixels;
        } catch (Exception e) {
        }
    }

    /**
     * 打开支付界面并开始查询支付结果
     * 
     * @param context
     * @param OrderId
     *            订单号
     * @param UserId
     *            用户标识
     * @param Price
     *            支付金额
     * @param GoodsName
     *            商品名称
     * @param Details
     *            更多的详细信息
     * @param NotifyUrl
     *            异步回调地址
     * @param listener
     *            支付结果监听器
     */
    public void pay(Context context, String OrderId, String UserId,
            float Price, String GoodsName, String Details, String NotifyUrl,
            PayResultListener listener) {
        // PayView receives the order fields as intent extras, together with the current static
        // payType list.
        Intent intent = new Intent(context, PayView.class);
        intent.putExtra("OrderId", OrderId);
        intent.putExtra("UserId", UserId);
        intent.putExtra("GoodsName", GoodsName);
        intent.putExtra("Price", Price);
        intent.putExtra("Details", Details);
        intent.putExtra("NotifyUrl", NotifyUrl);
        intent.putExtra("PayType", payType);
        // The listener is stored statically on PayView before the activity starts, so it is
        // already in place when PayView comes up.
        PayView.setPayResultListener(listener);
        context.startActivity(intent);
        // The order-query task starts right after the activity is launched and uses the same
        // listener.
        startPayQuery( context, listener);
    }

    public void aliPay(Context context, String OrderId, String UserId,
            float Price, String GoodsName, String Details, String NotifyUrl,
            PayResultListener listener) {
        // 金额的小数部分，最多允许两位
        String decimals;
        try {
            String price = String.valueOf(Price);
            // Takes the text after the decimal point of the float's string form: 12.5f gives "5",
            // 9.99f gives "99", and 10f gives "0" from "10.0".
            decimals = price.substring(price.indexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            decimals = "";
        }
        try {
            if (PayTools.isNull(GoodsName)) {
                Log.e("LOGIN_PAY_SDK", "************ GoodsName is null ************");
                return;
            }
            String details = PayTools.isNull(Details) ? GoodsName : Details;
            // Only a fraction of one or two digits starts the order task; 1.234f gives "234" and
            // shows the amount-format dialog instead. A missing GoodsName returns earlier with
            // only a log entry.
            if (!PayTools.isNull(decimals) && decimals.length() <= 2) {
                aliPayTask = new AlipayOrderTask(this, context, OrderId, UserId, Price,
                        GoodsName, details, NotifyUrl, listener);
                aliPayTask.execute();
                return;
            }
            PayTools.showDialog(context, "\u63d0\u793a",
                    "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570",
                    android.R.drawable.ic_dialog_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bankPay(Context context, String OrderId, String UserId,
            float Price, String GoodsName, String Details, String NotifyUrl,
            PayResultListener listener) {
        // 金额的小数部分，最多允许两位
        String decimals;
        try {
            String price = String.valueOf(Price);
            // Same fraction extraction as aliPay; a failed conversion leaves an empty fraction,
            // which leads to the dialog.
            decimals = price.substring(price.indexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            decimals = "";
        }
        if (PayTools.isNull(GoodsName)) {
            Log.e("LOGIN_PAY_SDK", "************ GoodsName is null ************");
            return;
        }
        String details = PayTools.isNull(Details) ? GoodsName : Details;
        // The same one-or-two-digit rule as aliPay, here starting a PayecoOrderTask. Empty Details
        // falls back to GoodsName.
        if (!PayTools.isNull(decimals) && decimals.length() <= 2) {
            bankPayTask = new PayecoOrderTask(this, context, OrderId, UserId, Price,
                    GoodsName, details, NotifyUrl, listener);
            bankPayTask.execute();
            return;
        }
        PayTools.showDialog(context, "\u63d0\u793a",
                "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570",
                android.R.drawable.ic_dialog_info);
    }

    public void cardPay(Context context, String OrderId, String UserId,
            float Price, String GoodsName, String Details, String NotifyUrl,
            PayResultListener listener) {
        // The card dialog is created first because the abandon-confirmation dialog's positive
        // button gets it, through DismissDialogListener, to close.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        AlertDialog abandonDialog = new AlertDialog.Builder(context).setTitle("\u63d0\u793a")
                .setMessage("\u5f53\u524d\u64cd\u4f5c\u672a\u5b8c\u6210\uff0c\u786e\u5b9a\u653e\u5f03\u5417\uff1f")
                .setPositiveButton("\u786e  \u5b9a", new DismissDialogListener(this, dialog))
                .setNegativeButton("\u53d6  \u6d88", new CancelClickListener(this)).create();
        String details;
        // Unlike the other pay methods, a missing GoodsName is only logged and card payment
        // carries on using Details.
        if (PayTools.isNull(GoodsName)) {
            Log.e("LOGIN_PAY_SDK", "************ GoodsName is null ************");
            details = Details;
        } else if (PayTools.isNull(Details)) {
            details = GoodsName;
        } else {
            details = Details;
        }
        // A null view from RechargeDialogBuilder shows a generic error dialog instead of the card
        // dialog.
        View view = RechargeDialogBuilder.buildRechargeView(context, dialog, OrderId, UserId, Price,
                GoodsName, details, NotifyUrl, listener);
        if (view != null) {
            // The key listener gets the abandon dialog, so the back key can ask for confirmation
            // instead of closing the card dialog directly.
            dialog.setOnKeyListener(new BackKeyListener(this, abandonDialog, context));
            showCardDialog(dialog, view);
            return;
        }
        PayTools.showDialog(context, "\u63d0\u793a", "\u652f\u4ed8\u529f\u80fd\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5",
                android.R.drawable.ic_dialog_alert);
    }

    /** Shows a card dialog's view in a transparent rounded frame that outside touches keep open. */
    static void showCardDialog(Dialog dialog, View view) {
        // Eight radii give four rounded corners, each with 5-pixel x and y radii.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{5.0F, 5.0F, 5.0F, 5.0F, 5.0F,
                5.0F, 5.0F, 5.0F}, null, null));
        // The colour has zero alpha, so the frame is fully transparent and only adds 20 pixels of
        // padding on every side.
        drawable.getPaint().setColor(Color.parseColor("#00FFFFFF"));
        drawable.setPadding(20, 20, 20, 20);
        // 不显示标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(drawable);
        // The no-title feature is requested before the content view is set, because Android only
        // accepts window features before content is added.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void close() {
        try {
            // Shared state is cleared only when the stored context is an Activity that is
            // finishing. A non-Activity context throws a ClassCastException here, which is caught
            // and printed.
            if (context != null && ((Activity) context).isFinishing()) {
                if (instance != null) {
                    instance = null;
                }
                if (activeInstance != null) {
                    activeInstance = null;
                }
                if (sessionData != null) {
                    sessionData = null;
                }
                if (sessionUser != null) {
                    sessionUser = null;
                }
                if (sessionOrder != null) {
                    sessionOrder = null;
                }
                if (sessionInfo != null) {
                    sessionInfo = null;
                }
                // Writing a null string removes the "wuid" key from those preferences.
                context.getSharedPreferences("com.wanpu.payname", 0).edit().putString("wuid", null).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closePayView(Context context) {
        // Finishes the given activity only if its canonical class name is PayView's and it is not
        // already finishing; any other context is ignored.
        String canonicalName = context.getClass().getCanonicalName();
        if (!PayTools.isNull(canonicalName) && canonicalName.equals(PayView.class.getCanonicalName())) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void confirm(String orderId, int status) {
        // Sets the flag before starting ConfirmOrderTask with the context stored on this instance,
        // not the caller's.
        confirmEnabled = true;
        new ConfirmOrderTask(this, context, orderId, status).execute();
    }

    public void getPayResult(Context context, float Price, String OrderId,
            String UserId, String GoodsName, String Details, String NotifyUrl,
            ProgressDialog dialog, PayResultListener listener) {
        // The explicit empty Void array is passed as the task's execute arguments.
        new PayStatusTask(this, Price, OrderId, context, UserId, GoodsName,
                Details, NotifyUrl, dialog, listener).execute(new Void[0]);
    }

    public void tclBankPay(Context context, String OrderId, String UserId,
            float Price, String GoodsName, String Details, String NotifyUrl,
            PayResultListener listener) {
        // A state of 1 left over from an earlier payment is reset to 0 before the new one starts.
        if (TclPayState.state == 1) {
            TclPayState.state = 0;
        }
        // 金额的小数部分，最多允许两位
        String decimals;
        try {
            String price = String.valueOf(Price);
            decimals = price.substring(price.indexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            decimals = "";
        }
        if (PayTools.isNull(GoodsName)) {
            Log.e("LOGIN_PAY_SDK", "************ GoodsName is null ************");
            return;
        }
        String details = PayTools.isNull(Details) ? GoodsName : Details;
        // The same two-decimal rule as aliPay, here starting a UnionPayTask.
        if (!PayTools.isNull(decimals) && decimals.length() <= 2) {
            tclBankPayTask = new UnionPayTask(this, context, OrderId, UserId, Price,
                    GoodsName, details, NotifyUrl, listener);
            tclBankPayTask.execute();
            return;
        }
        PayTools.showDialog(context, "\u63d0\u793a",
                "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570",
                android.R.drawable.ic_dialog_info);
    }

    public void tenPay(Context context, String OrderId, String UserId,
            float Price, String GoodsName, String Details, String NotifyUrl,
            PayResultListener listener) {
        // 金额的小数部分，最多允许两位
        String decimals;
        try {
            String price = String.valueOf(Price);
            decimals = price.substring(price.indexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            decimals = "";
        }
        try {
            if (PayTools.isNull(GoodsName)) {
                Log.e("LOGIN_PAY_SDK", "************ GoodsName is null ************");
                return;
            }
            // 详细信息最长截取32个字符
            String details = Details;
            try {
                details = PayTools.isNull(Details) ? GoodsName : Details;
                // Details longer than 32 characters are cut to their first 32; a 40-character
                // description sends only characters 0 to 31.
                if (details.length() > 32) {
                    details = details.substring(0, 32);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!PayTools.isNull(decimals) && decimals.length() <= 2) {
                tenPayTask = new TenpayTask(this, context, OrderId, UserId, Price,
                        GoodsName, details, NotifyUrl, listener);
                tenPayTask.execute();
                return;
            }
            PayTools.showDialog(context, "\u63d0\u793a",
                    "\u91d1\u989d\u5c0f\u6570\u4f4d\u6570\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u4fdd\u8bc1\u6700\u591a\u4e24\u4f4d\u5c0f\u6570",
                    android.R.drawable.ic_dialog_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void wapsCheck(Context context, PayResultListener listener) {
        // Starts the same OrderQueryTask as startPayQuery, for callers outside the package.
        new OrderQueryTask(this, context, listener).execute();
    }

    public void wapsPay(Context context, String OrderId, String UserId,
            float Price, String GoodsName, String Details, String NotifyUrl,
            OrderCreator payListener) {
        if (PayTools.isNull(GoodsName)) {
            Log.e("LOGIN_PAY_SDK", "************ GoodsName is null ************");
            return;
        }
        String details = PayTools.isNull(Details) ? GoodsName : Details;
        // The only amount check here is that Price is above zero; 0 or a negative value shows a
        // dialog instead of starting PayRequestTask.
        if (Price > 0) {
            new PayRequestTask(this, context, OrderId, UserId, Price, GoodsName,
                    details, NotifyUrl, payListener).execute();
            return;
        }
        PayTools.showDialog(context, "\u63d0\u793a",
                "\u8bf7\u60a8\u68c0\u67e5\u60a8\u7684\u91d1\u989d\u8f93\u5165\uff01", android.R.drawable.ic_dialog_info);
    }

}
