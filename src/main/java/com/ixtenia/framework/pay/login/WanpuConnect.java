/*
 * Static facade whose single instance forwards payment calls to PayConnect, BalanceConnect and
 * ScreenHelper. It keeps the last context and the credentials in static fields, and close and
 * confirm depend on the context stored by an earlier getInstance call.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;

import com.ixtenia.framework.pay.BalanceConnect;
import com.ixtenia.framework.pay.PayConnect;
import com.ixtenia.framework.pay.PayResultListener;

public class WanpuConnect
{
  public static final String LIBRARY_VERSION_NUMBER = "4.1.2p";
  private static Context appContext;
  private static WanpuConnect instance;
  private static String partnerId = "";
  private static String secretKey = "";

  public static WanpuConnect getInstance(Context context)
  {
    // Every call replaces the stored context, even when the instance already exists.
    appContext = context;
    if (instance == null)
      instance = new WanpuConnect();
    return instance;
  }

  public static WanpuConnect getInstance(String partnerId, String secretKey, Context appContext) {
    // Stores the credentials and passes them to PayConnect and BalanceConnect before the instance
    // is created; those calls repeat on every call with the new values.
    WanpuConnect.partnerId = partnerId;
    WanpuConnect.secretKey = secretKey;
    WanpuConnect.appContext = appContext;
    PayConnect.getInstance(partnerId, secretKey, appContext);
    BalanceConnect.getInstance(secretKey, appContext);
    if (instance == null)
      instance = getInstance(appContext);
    return instance;
  }

  public void close()
  {
    try
    {
      // Errors while closing are printed and not passed to the caller.
      PayConnect.getInstance(appContext).close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void closeBalanceView(Context appContext)
  {
    BalanceConnect.getInstance(appContext).closePayView(appContext);
  }

  public void closePayView(Context appContext)
  {
    PayConnect.getInstance(appContext).closePayView(appContext);
  }

  public void confirm(String orderInfoToken, int resultCode)
  {
    // Uses the stored appContext rather than a parameter, so getInstance must have run first.
    PayConnect.getInstance(appContext).confirm(orderInfoToken, resultCode);
  }

  public String getDeviceId(Context applicationContext)
  {
    return PayConnect.getInstance(applicationContext).getDeviceId(applicationContext);
  }

  public int getScreenStatus(Context context)
  {
    return ScreenHelper.getInstance(context).getScreenStatus(context);
  }

  public void pay(Context applicationContext, String orderInfoToken, String paymentProviderIndex, float amount, String playerID, String paymentData, String appMark, PayResultListener callback)
  {
    PayConnect.getInstance(applicationContext).pay(applicationContext, orderInfoToken, paymentProviderIndex, amount, playerID, paymentData, appMark, callback);
  }
}
