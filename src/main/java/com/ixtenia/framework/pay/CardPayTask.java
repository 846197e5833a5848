/*
 * Submits a prepaid-card payment. A progress dialog is posted to the PayConnect handler, then the
 * background step adds DES-encoded order, user, card and price fields and URL-encoded goods text
 * to the base pay parameters and sends them. The reply is kept in responseXml, which is what the
 * UI-thread handler parses. On result code 1 the task hands over to PayConnect.getPayResult with
 * the progress dialog still open; every other outcome closes the dialog and shows a message.
 */
package com.ixtenia.framework.pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;

import org.w3c.dom.Document;

class CardPayTask extends AsyncTask<Void, Void, Boolean> {
    final PayConnect payConnect;
   String orderId = "";
   String userId = "";
   String cardNumber = "";
   String cardPassword = "";
   int amount = 0;
   String goodsName = "";
   String goodsDesc = "";
   String syncUrl = "";
   /**
    * Written by requestCardPay on the worker thread and read by handleCardPayResult on the UI
    * thread. It stays empty if the request throws, which leads to the connection-failed dialog.
    */
   String responseXml = "";
   float userPrice = 0;
   Context context;
   PayResultListener resultListener;
   /**
    * Created by CardProgressRunnable through the handler, so it can still be null when the result
    * arrives; each use checks for null first.
    */
   ProgressDialog progressDialog;
   /**
    * The caller's dialog; it is cancelled only after a successful submission (code 1).
    */
   Dialog dialog;

	public CardPayTask(PayConnect payConnect, Context context, Dialog dialog, String orderId, String userId,
			String cardNumber, String cardPassword, int amount, String goodsName, String goodsDesc, String syncUrl,
			float userPrice, PayResultListener resultListener) {
		super();
        this.payConnect = payConnect;
		this.context = context;
		this.orderId = orderId;
		this.userId = userId;
		this.cardNumber = cardNumber;
		this.cardPassword = cardPassword;
		this.amount = amount;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.syncUrl = syncUrl;
		this.resultListener = resultListener;
		this.dialog = dialog;
		this.userPrice = userPrice;
	}
	
	@Override
	protected void onPreExecute() {
		this.payConnect.handler.post(new CardProgressRunnable(this));
		super.onPreExecute();
	} 
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return requestCardPay(params);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		handleCardPayResult(result);
	}
	
	protected Boolean requestCardPay(Void... paramsX) {
		try {
            // Reuses the cached payUrlParams and rebuilds them with buildPayParams only when they
            // are empty, for example after ActivateConnectionTask has cleared them.
            String baseParams = payConnect.payUrlParams;

            if(PayTools.isNull(baseParams)){
                baseParams = payConnect.buildPayParams(context);
            }

            String url = baseParams;
            
            // Each value is DES-encoded with the same fixed key after conversion to a string, so
            // amount 100 is sent as the encoding of "100" and userPrice 1.5f as the encoding of
            // "1.5".
            url = url + "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");

            url = url + "&user_id=" + PayTools.getDesEncodeString(userId, "12345678");

            url = url + "&amount=" + PayTools.getDesEncodeString(amount+"", "12345678");
            
            url = url + "&card_num=" + PayTools.getDesEncodeString(cardNumber+"", "12345678");

            url = url + "&card_pwd=" + PayTools.getDesEncodeString(cardPassword+"", "12345678");

            url = url + "&sync_url=" + PayTools.getDesEncodeString(syncUrl, "12345678");
            
            url = url + "&user_price=" + PayTools.getDesEncodeString(userPrice+"", "12345678");
            
            // The username field is added only when PAY_NAME is set.
            if(!PayTools.isNull(PayConnect.PAY_NAME)){
            	url = url + "&username=" + PayTools.getDesEncodeString(PayConnect.PAY_NAME, "12345678");
            }

            // Goods text is URL-encoded as UTF-8, not DES-encoded.
            url = url + "&goodsName=" + URLEncoder.encode(goodsName, "UTF-8");

            url = url + "&goodsDesc=" + URLEncoder.encode(goodsDesc, "UTF-8");
            
            String newUrl = url;
            
            responseXml = PayConnect.networkState.request(PayConfig.decodeI(), newUrl);
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is always false; handleCardPayResult decides from responseXml instead.
		return false;
	}

	protected void handleCardPayResult(Boolean result) {
		try {
			if(!PayTools.isNull(responseXml)){
				Document document = PayTools.buildDocument(responseXml);
				if(document!=null && document.getElementsByTagName("Result_Code")!=null){
					String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_Code"));
					String resultString = PayTools.getNodeTrimValue(document.getElementsByTagName("Result_String"));

					if(!PayTools.isNull(resultCode) && !PayTools.isNull(resultString)){
                		if("1".equals(resultCode)){
                			Toast.makeText(context, resultString + "，正在支付，请稍后", Toast.LENGTH_LONG).show();
                			
                			// On success the progress dialog is passed to getPayResult instead of
                			// being cancelled, so it stays on screen while the final result is
                			// fetched.
                			payConnect.getPayResult(context, userPrice, userId, orderId, goodsName, goodsDesc, PayConnect.payType, progressDialog, resultListener);
                			if(dialog!=null && dialog.isShowing()){
                				dialog.cancel();
                			}
                		}else if("10123".equals(resultCode)){
                			if(progressDialog!=null){
                				progressDialog.cancel();
                			}
                			
                			Toast.makeText(context, resultString + "，请核查序列号和密码是否正确", Toast.LENGTH_LONG).show();
                		}else{
                			if(progressDialog!=null){
                				progressDialog.cancel();
                			}
                			Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
                		}
					}else if(progressDialog!=null){
						progressDialog.cancel();
					}
				}else if(progressDialog!=null){
					progressDialog.cancel();
				}
			}else{
				if(progressDialog!=null){
					progressDialog.cancel();
				}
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
