/*
 * Requests a Tenpay order and, on success, starts TenpayPayment with the partner and Tenpay id
 * from the reply. It follows the same sequence as the other pay tasks: a handler-posted progress
 * dialog, then a background request built from the cached pay parameters plus DES-encoded order
 * fields, then XML parsing on the UI thread after the dialog is closed. A failure shows either the
 * server's message as a toast or a busy or connection-failed dialog.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;

import org.w3c.dom.Document;

class TenpayTask extends AsyncTask<Void, Void, Boolean> {
    final PayConnect payConnect;
   String orderId = "";
   String userId = "";
   float amount = 0;
   String goodsName = "";
   String goodsDesc = "";
   String syncUrl = "";
   String responseXml = "";
   Context context;
   PayResultListener resultListener;
   ProgressDialog progressDialog;

	public TenpayTask(PayConnect payConnect, Context context, String orderId, String userId, float amount,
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
		this.payConnect.handler.post(new TenpayProgressRunnable(this));
		super.onPreExecute();
	} 
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return requestTenpayOrder(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		handleTenpayResult(result);
	}
	
	protected Boolean requestTenpayOrder(Void... paramsX) {
		try {
            String baseParams = payConnect.payUrlParams;

            // Rebuilds the base parameters only when the cached payUrlParams are empty.
            if(PayTools.isNull(baseParams)){
                baseParams = payConnect.buildPayParams(context);
            }

            String url = baseParams;
            
            url = url + "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");

            url = url + "&user_id=" + PayTools.getDesEncodeString(userId, "12345678");

            // amount is a float, so 6f is sent as the encoding of "6.0".
            url = url + "&amount=" + PayTools.getDesEncodeString(amount+"", "12345678");

            url = url + "&sync_url=" + PayTools.getDesEncodeString(syncUrl, "12345678");

            url = url + "&goodsName=" + URLEncoder.encode(goodsName, "UTF-8");

            url = url + "&goodsDesc=" + URLEncoder.encode(goodsDesc, "UTF-8");
            
            String newUrl = url;
            
            responseXml = PayConnect.networkState.request(PayConfig.decodeN(), newUrl);
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is always false; handleTenpayResult works from responseXml.
		return false;
	}

	protected void handleTenpayResult(Boolean result) {
		try {
            // The dialog is closed first, before TenpayPayment or any message takes over.
            if(progressDialog!=null){
                progressDialog.cancel();
            }

			if(!PayTools.isNull(responseXml)){
				Document document = PayTools.buildDocument(responseXml);
				if(document!=null && document.getElementsByTagName("Result_Code")!=null){
					String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code"));
					String resultString = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String"));
					// Partner and Tenpay_Id are used only on the 0000 path, where they are passed
					// to startPay with the device, channel and app identifiers from PayConnect.
					String partner = PayTools.getNodeTrimValue(document.getElementsByTagName("Partner"));
					String tenpayId = PayTools.getNodeTrimValue(document.getElementsByTagName("Tenpay_Id"));
					// Only the code is checked here; a reply with code 0000 and no Result_String
					// still starts the payment.
					if(!PayTools.isNull(resultCode) && "0000".equals(resultCode)){
            			
            			TenpayPayment tenpayPayment = new TenpayPayment(context, resultListener);
            			
            			tenpayPayment.startPay(userId, orderId, amount, goodsName, goodsDesc, tenpayId, partner, PayConnect.payType, payConnect.deviceId, payConnect.channel, PayConnect.staticAppId);
            			
            		}else{
        				// Any other or missing code shows the server's message if there is one,
        				// and otherwise a server-busy dialog.
        				if(!PayTools.isNull(resultString)){
        					Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
        				}else{
        					
        					PayTools.showDialog(context, "提示", "支付服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
        				}
        				
            		}
				}
			}else{
                // An empty reply from a failed or thrown request shows the connection-failed
                // dialog.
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
