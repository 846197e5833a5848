/*
 * Gets a UnionPay transaction number and launches the UnionPay plugin with it. Before sending, the
 * background step generates a merchant order number and a yyyyMMddHHmmss order time. It adds
 * these, with the merchant id from PayConfig, to the DES-encoded order fields. The UI step closes
 * the dialog. On code 0000 it passes TransNumber to UPPayAssistEx.startPayByJAR, which needs the
 * Context to be an Activity; any other code is reported to the listener.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

class UnionPayTask extends AsyncTask<Void, Void, Boolean> {
    final PayConnect payConnect;
   String orderId = "";
   String userId = "";
   float amount = 0;
   String goodsName = "";
   String goodsDesc = "";
   String syncUrl = "";
   /**
    * Generated for each request by PayTools.getOutTradeNo and sent as merchantOrderId.
    */
   String outTradeNo = "";
   String extraParam = "";
   String responseXml = "";
   String merchantId = "";
   /**
    * A 14-digit local timestamp set when the request is built.
    */
   String orderTime = "";
   Context context;
   PayResultListener resultListener;
   ProgressDialog progressDialog;
   //错误信息
   String errorMessage = "";

	public UnionPayTask(PayConnect payConnect, Context context, String orderId, String userId, float amount,
			String goodsName, String goodsDesc, String syncUrl, PayResultListener resultListener) {
		super();
        this.payConnect = payConnect;
		this.context = context;
		this.orderId = orderId;
		this.userId = userId;
		this.amount = amount;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.syncUrl = syncUrl;
		this.resultListener = resultListener;
	}
	
	@Override
	protected void onPreExecute() {
		this.payConnect.handler.post(new UnionProgressRunnable(this));
		super.onPreExecute();
	} 
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return requestUnionOrder(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		handleUnionResult(result);
	}
	
	protected Boolean requestUnionOrder(Void... paramsX) {
		try {
            String baseParams = payConnect.payUrlParams;

            if(PayTools.isNull(baseParams)){
                baseParams = payConnect.buildPayParams(context);
            }

            String url = baseParams;
            
            // These three values are set on the worker thread before the URL is built and remain
            // in the fields afterwards.
            merchantId = PayConfig.decodeD();
            
            outTradeNo = PayTools.getOutTradeNo();
            
            // SimpleDateFormat uses the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            orderTime = sdf.format(new Date());
            
            url = url + "&orderTime=" + PayTools.getDesEncodeString(orderTime, "12345678");
            
            url = url + "&merId=" + PayTools.getDesEncodeString(merchantId, "12345678");

            url = url + "&merchantOrderId=" + PayTools.getDesEncodeString(outTradeNo, "12345678");
            
            url = url + "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");

            url = url + "&user_id=" + PayTools.getDesEncodeString(userId, "12345678");

            url = url + "&amount=" + PayTools.getDesEncodeString(amount+"", "12345678");

            url = url + "&sync_url=" + PayTools.getDesEncodeString(syncUrl, "12345678");

            url = url + "&goodsName=" + URLEncoder.encode(goodsName, "UTF-8");

            url = url + "&goodsDesc=" + URLEncoder.encode(goodsDesc, "UTF-8");
            
            String newUrl = url;
            
            responseXml = PayConnect.networkState.request(PayConfig.decodeE(), newUrl);
            
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		// The flag is always false; handleUnionResult works from responseXml.
		return false;
	}

	protected void handleUnionResult(Boolean result) {
		try {
            if(progressDialog!=null){
                progressDialog.cancel();
            }

			if(!PayTools.isNull(responseXml)){
				Document document = PayTools.buildDocument(responseXml);
				if(document!=null && document.getElementsByTagName("Result_Code")!=null){
					String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code"));
					String resultString = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String"));
					String goodsName = PayTools.getNodeTrimValue(document.getElementsByTagName("Goods_Name"));
					String transNumber = PayTools.getNodeTrimValue(document.getElementsByTagName("TransNumber"));
					if(!PayTools.isNull(resultCode) && "0000".equals(resultCode)){
            			// A 0000 reply without TransNumber cannot start the plugin, so the
            			// order-submission failure dialog is shown instead.
            			if(!PayTools.isNull(transNumber)){
            				// The cast throws ClassCastException if the task was built with a
            				// non-Activity Context, and the catch then shows the connection-failed
            				// dialog.
            				UPPayAssistEx.startPayByJAR((Activity)context, PayActivity.class, null, null, transNumber, "00");
            			}else{
            				PayTools.showDialog(context, "提示", "提交订单失败,请重试！", android.R.drawable.ic_dialog_info);
            			}
            		}else{
            			if(resultListener!=null){
            				// Failure codes reach the listener with the reply's Goods_Name; a
            				// non-numeric code makes parseInt throw into the catch.
            				resultListener.onPayFinish(context, orderId, Integer.parseInt(resultCode), resultString, 6, 0, goodsName);
            			}
            		}
				}else{
					// If there is no document or no Result_Code, only a short toast is shown, not
					// the failure dialog.
					Toast.makeText(context, "->null", Toast.LENGTH_LONG).show();
				}
			}else{
                PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
            }
               
		} catch (Exception e) {
			e.printStackTrace();
			
			if(progressDialog!=null){
				progressDialog.cancel();
			}

            PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
		}
		
	}
	
}
