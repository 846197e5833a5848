package com.ixtenia.ecdict.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ixtenia.ecdict.EnglishDictApp;
import com.ixtenia.framework.pay.PayConnect;
import com.ixtenia.framework.pay.PayResultListener;

/**
 * Donation: opens the pay component's checkout (PayView) for a fixed amount. When the component
 * reports the payment as paid (result code 0), the app is marked donated the way EnglishTranstab
 * does after finding a purchase.
 */
public class DonateUtil implements PayResultListener {

    /** Donation amount in yuan. */
    static final float PRICE = 10.0f;
    static final String GOODS_NAME = "捐赠支持";
    static final String DETAILS = "英汉词典捐赠支持";

    public void init(Activity activity) {
        String orderId = "ecdict" + System.currentTimeMillis();
        PayConnect.getInstance(activity).pay(activity, orderId, CommonUtil.getUniqueId(), PRICE,
                GOODS_NAME, DETAILS, "", this);
    }

    @Override
    public void onPayFinish(Context context, String orderId, int resultCode, String resultString,
                            int payType, float amount, String goodsName) {
        if (resultCode == 0) {
            PrefTool.putStringData("china_id", SurfaceTools.getFiveStr(SurfaceTools.getDeviceID(EnglishDictApp.getInstance())));
            AppConfig.POP = "love";
            Toast.makeText(context, "感谢支持！", Toast.LENGTH_SHORT).show();
            PayConnect.getInstance(context).closePayView(context);
        } else if (resultString != null && resultString.length() > 0) {
            Toast.makeText(context, resultString, Toast.LENGTH_SHORT).show();
        }
    }
}
