/*
 * Stand-in for the Tenpay payment service helper (billing; never reports paid).
 * The Tenpay service is never installed: isTenpayServiceInstalled answers false, and
 * installTenpayService cannot install it, so it says so in a toast and calls the given
 * OnCancelListener as if the user had declined. pay() answers the handler with a failure
 * (statusCode -1) in the JSON form the caller reads.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class TenpayServiceHelper {

    private final Context context;

    public TenpayServiceHelper(Context context) {
        this.context = context;
    }

    /** Nothing is logged by the stand-in. */
    public void setLogEnabled(boolean enabled) {
    }

    public boolean isTenpayServiceInstalled(int version) {
        return false;
    }

    public void installTenpayService(DialogInterface.OnCancelListener cancelListener, String cacheDir) {
        Toast.makeText(context, "财付通服务未安装", Toast.LENGTH_SHORT).show();
        if (cancelListener != null) {
            cancelListener.onCancel(null);
        }
    }

    public void pay(Map<String, String> params, Handler handler, int what) {
        String result;
        try {
            result = new JSONObject().put("statusCode", "-1").put("info", "财付通服务未安装，未支付")
                    .put("result", "").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.sendMessage(handler.obtainMessage(what, result));
    }
}
