/*
 * Starts a bank-card payment through the Payeco plugin. A progress dialog is posted first, then
 * the background step sends DES-encoded order fields and URL-encoded goods text to the order
 * endpoint. The UI step closes the dialog and parses the XML reply. On code 0000 it decrypts
 * Result_Xml, renames its request tag, opens PayecoPluginLoadingActivity with the result and
 * registers a PayResultReceiver for the plugin's broadcast. Any other code is reported straight to
 * the listener.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.w3c.dom.Document;

class PayecoOrderTask extends AsyncTask<Void, Void, Boolean> {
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
   //错误信息
   String errorMessage = "";

	public PayecoOrderTask(PayConnect payConnect, Context context, String orderId, String userId, float amount,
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
		this.payConnect.handler.post(new PayecoProgressRunnable(this));
		super.onPreExecute();
	} 
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return requestOrder(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		handleOrderResult(result);
	}
	
	protected Boolean requestOrder(Void... paramsX) {
		try {
            String baseParams = payConnect.payUrlParams;

            // Rebuilds the base parameters only when the cached payUrlParams are empty.
            if(PayTools.isNull(baseParams)){
                baseParams = payConnect.buildPayParams(context);
            }

            String url = baseParams;
            
            url = url + "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");

            url = url + "&user_id=" + PayTools.getDesEncodeString(userId, "12345678");

            // Because amount is a float, 12.5f is sent as the encoding of "12.5" and 10f as the
            // encoding of "10.0".
            url = url + "&amount=" + PayTools.getDesEncodeString(amount+"", "12345678");

            url = url + "&sync_url=" + PayTools.getDesEncodeString(syncUrl, "12345678");

            url = url + "&goodsName=" + URLEncoder.encode(goodsName, "UTF-8");

            url = url + "&goodsDesc=" + URLEncoder.encode(goodsDesc, "UTF-8");
            
            String newUrl = url;
            
            responseXml = PayConnect.networkState.request(PayConfig.decodeL(), newUrl);
            
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		// The flag is always false; handleOrderResult works from responseXml.
		return false;
	}

	protected void handleOrderResult(Boolean result) {
		try {
            // The dialog is closed before parsing, because the plugin or the listener takes over
            // from here.
            if(progressDialog!=null){
                progressDialog.cancel();
            }

			if(!PayTools.isNull(responseXml)){
				Document document = PayTools.buildDocument(responseXml);
				if(document!=null && document.getElementsByTagName("Result_Code")!=null){
					String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code"));
					String resultString = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String"));
					// Goods_Name from the reply shadows the field, so the listener and the
					// receiver get the server's goods name instead of the requested one.
					String goodsName = PayTools.getNodeTrimValue(document.getElementsByTagName("Goods_Name"));
					// If the code or message is missing, nothing is shown; the dialog is already
					// closed.
					if(!PayTools.isNull(resultCode) && !PayTools.isNull(resultString)){
                		if("0000".equals(resultCode)){
                			String xmlString = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Xml"));

                            if(!PayTools.isNull(resultString)){

                                // Result_Xml is Base64 DES ciphertext under the same key used for
                                // the request. After decryption it is still URL-encoded, so
                                // URLDecoder is applied next.
                                DesCipher desCipher = new DesCipher("12345678");
                                String tmp = desCipher.decryptFromBase64(xmlString);
                                String payRequest = URLDecoder.decode(tmp, "UTF-8");

                                // The plugin reads the request under upPay.Req, so each
                                // SubmitOrder.Req is renamed. replaceAll takes a regex, so each
                                // dot matches any character.
                                payRequest = payRequest.replaceAll("SubmitOrder.Req", "upPay.Req");

                                Intent intent = new Intent(context, PayecoPluginLoadingActivity.class);
                                intent.putExtra("upPay.Req", payRequest);
                                context.startActivity(intent);

                                // The receiver handles the com.wppay.bankpay.receiver broadcast
                                // and gets the order data it needs to report the outcome to
                                // resultListener.
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("com.wppay.bankpay.receiver");
                                context.registerReceiver(new PayResultReceiver(payConnect, orderId, resultListener, amount, goodsName, goodsDesc, userId, PayConnect.payType), filter);

                            }

                		}else{
                			// The listener gets the numeric code. Integer.parseInt throws on a
                			// non-numeric code, and the catch below then shows the failure dialog.
                			if(resultListener!=null){
                				resultListener.onPayFinish(context, orderId, Integer.parseInt(resultCode), resultString, 1, 0, goodsName);
                			}
                		}
					}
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
