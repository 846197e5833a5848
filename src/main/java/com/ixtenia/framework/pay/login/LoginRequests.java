/*
 * Sends login, registration and user-lookup requests over HTTP GET. requestServer picks the query
 * fields by path name, encodes them with PayTools.getDesEncodeString, and appends the result as
 * the info parameter to host plus path. It then returns the response body, and fetchLoginJson
 * parses that body as JSON. Device identity comes from the telephony service, with the Wi-Fi MAC
 * address as a fallback. Registration also sends a udid read from shared preferences.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixtenia.framework.pay.PayConnect;
import com.ixtenia.framework.pay.PayTools;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class LoginRequests {


    /**
     * Returns the subscriber ID from the telephony service, or "" when the service reports none.
     */
    private static String getSubscriberId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberid = tm.getSubscriberId();
        if (subscriberid == null) {
            return "";
        }
        return subscriberid;
    }


    /**
     * 登录请求，返回json信息
     */
    public static JSONObject fetchLoginJson(Context context, String host,
                                            PayInfo payInfo, String path) throws JSONException, IOException {
        // A non-200 reply makes requestServer return "", which the JSONObject constructor rejects
        // with JSONException. Callers therefore see HTTP errors as parse errors.
        return new JSONObject(LoginRequests.requestServer(context, host, payInfo, path));
    }


    /**
     * Uses the telephony device ID. If that is empty, it uses getMacId when getMacId gives a
     * non-blank value, and any exception yields "".
     */
    private static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceid = "";
            if (tm != null) {
                deviceid = tm.getDeviceId() == null ? "" : tm.getDeviceId();
                if ("".equals(deviceid)) {
                    if (!"".equals(getMacId(context).trim())) {
                        deviceid = getMacId(context);
                    }
                }
            }
            Log.e("udid2", deviceid + "-------");
            return deviceid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String requestServer(Context context, String host,
                                       PayInfo payInfo, String path) throws IOException {
        String info = null;

        SharedPreferences loginSettings = context.getSharedPreferences("com.wanpu.login", Context.MODE_PRIVATE);
        // Null when nothing was saved, in which case the registration query carries the text
        // "null".
        String udid = loginSettings.getString("last_login_udid", null);

        // The account is read from PayInfo's payMoney and the password from payDesc, matching how
        // PayClickListener fills them.
        if ("Login_yuebao".equals(path)) {
            StringBuffer sb = new StringBuffer();
            sb.append("username=").append(payInfo.getPayMoney());
            sb.append("&password=").append(payInfo.getPayDesc());
            sb.append("&sessionID=").append(PayConnect.SESSIONID);
            sb.append("&udid2=").append(getDeviceId(context));
            info = PayTools.getDesEncodeString(sb.toString(), "12345678");
        } else if ("Register_yuebao".equals(path)) {
            StringBuffer sb = new StringBuffer();
            sb.append("username=").append(payInfo.getPayMoney());
            sb.append("&password=").append(payInfo.getPayDesc());
            sb.append("&sessionID=").append(PayConnect.SESSIONID);
            sb.append("&udid=").append(udid);
            sb.append("&imsi=").append(getSubscriberId2(context));
            sb.append("&udid2=").append(getDeviceId(context));
            info = PayTools.getDesEncodeString(sb.toString(), "12345678");
        } else if ("modifypwd".equals(path)) {

        } else if ("LoginUser_yuebao".equals(path)) {
            StringBuffer sb = new StringBuffer();
            sb.append("username=").append(payInfo.getPayMoney());
            info = PayTools.getDesEncodeString(sb.toString(), "12345678");
        }
        // The encoded string is appended as is, without URL encoding.
        String realUrl = host + path + "?info=" + info;


        HttpGet get = new HttpGet(realUrl);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(get);
            String result = "";
            // Only status 200 yields a body. Any other status is logged and returns "".
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                Log.e("TAG", "请求错误!");
            }
            return result;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns "mac" followed by the MAC address without colons, so "aa:bb:cc:dd:ee:ff" becomes
     * "macaabbccddeeff". Any exception, such as a null connection info or address, gives "".
     */
    private static String getMacId(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            String mac = "mac" + info.getMacAddress().replaceAll(":", "");
            return mac;
        } catch (Exception e) {
            return "";
        }
    }
}
