/*
 * Background task that polls a server for the status of a recharge order, then acts on the answer
 * on the UI thread. queryStatus builds request parameters from BalanceConnect's cached or newly
 * built parameters. It adds the order id and pay type, each passed through
 * PayTools.getDesEncodeString. It then sends requests until it gets an answer that is non-empty
 * and not "0", or until 20 attempts have been made. handleResult reads that answer from the
 * queryResult field and parses it as XML. resultCode 1 starts a RechargeQueryWithDialogTask; any
 * other code notifies the OrderCallback and shows the returned text.
 */
package com.ixtenia.framework.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixtenia.framework.pay.login.OrderCallback;

import org.w3c.dom.Document;

class RechargeQueryTask extends AsyncTask
{

    /**
     * The progress dialog is kept so handleResult can cancel it or pass it to the follow-up task.
     */
    public RechargeQueryTask(BalanceConnect balanceconnect, String notifyUrl, Context context, String orderId, String userId, String details, String payType, String goodsName, OrderCallback orderlistener, ProgressDialog progressdialog)
    {
        super();
        queryResult = "";
        this.orderId = "";
        connect = balanceconnect;
        this.context = context;
        this.orderId = orderId;
        this.userId = userId;
        this.details = details;
        this.payType = payType;
        this.goodsName = goodsName;
        this.notifyUrl = notifyUrl;
        progressDialog = progressdialog;
        balanceListener = orderlistener;
    }

    protected Boolean queryStatus(Void avoid[])
    {
        try
        {
            // The cached parameter string is reused when it is non-empty. Otherwise it is built
            // from the context.
            String params = connect.appPidCache;
            if(PayTools.isNull(params))
                params = connect.buildConnectParams(context);
            params = params + "&order_id=" + PayTools.getDesEncodeString(orderId, "12345678");
            params = params + "&pay_type=" + PayTools.getDesEncodeString((new StringBuilder()).append("").append(payType).toString(), "12345678");
            int i = 0;
            // 轮询充值状态，间隔逐渐拉长
             while(i < 20) 
            {
                try
                {
                    // A failed request is treated as an empty answer, so polling continues.
                    queryResult = BalanceConnect.networkHelper.sendRequest(PayConfig.decodeJ(), params);
                }
                catch(Exception exception)
                {
                    queryResult = "";
                    exception.printStackTrace();
                }
                if(!PayTools.isNull(queryResult) && !"0".equals(queryResult))
                    break;
                if(i < 5)
                    Thread.sleep(5000L);
                else
                if(i < 10)
                    Thread.sleep(10000L);
                else
                    Thread.sleep(20000L);
                i++;
            }
        }
        catch(Exception exception1)
        {
            // An InterruptedException from sleep ends polling here, and queryResult keeps its last
            // value.
            exception1.printStackTrace();
        }
        // The returned flag is false on every path. handleResult decides what to do from
        // queryResult instead.
        return Boolean.valueOf(false);
    }

    protected void handleResult(Boolean okFlag)
    {
        try
        {
            if(!PayTools.isNull(queryResult) && !"0".equals(queryResult)) {
            	Document document = PayTools.buildDocument(queryResult);
            	if (document != null && document.getElementsByTagName("order_id") != null) {
            		String resultOrderId = PayTools.getNodeTrimValue(document.getElementsByTagName("order_id"));
            		String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName("resultCode"));
            		String resultString = PayTools.getNodeTrimValue(document.getElementsByTagName("resultString"));
            		PayTools.getNodeTrimValue(document.getElementsByTagName("pay_bill"));
            		PayTools.getNodeTrimValue(document.getElementsByTagName("Goods_Name"));
            		// On code 1 the dialog is passed on to the follow-up task rather than
            		// cancelled. That task gets the order id from the response, not this.orderId.
            		if ("1".equals(resultCode)) {
            			(new RechargeQueryWithDialogTask(connect, context, balanceListener, goodsName, resultOrderId, progressDialog)).execute(new Void[0]); 
            		} else {
            			if (this.progressDialog != null) {
            				this.progressDialog.cancel();
            			}
            			if (this.balanceListener != null) {
            	            // Reports code 11 with the server's resultString, this task's orderId
            	            // and type 5.
            	            balanceListener.onOrderCallback(context, 11, resultString, "0", "0", orderId, 5);
            			}
            			Toast.makeText(context, resultString, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Reached when polling ended without a usable answer.
                if(progressDialog != null)
                    progressDialog.cancel();
                Toast.makeText(context, "获取充值状态失败", Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception exception) {
			// A parse or callback exception cancels the dialog, but the OrderCallback is not
			// notified.
			if (progressDialog != null)
				progressDialog.cancel();
			exception.printStackTrace();
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
    	// The task is a raw AsyncTask, so this cast needs execute to be given a Void[] array, for
    	// example new Void[0].
    	return queryStatus((Void[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
    	handleResult((Boolean) result);
    }
    String queryResult;
    String orderId;
    String userId;
    String details;
    String goodsName;
    String payType;
    String notifyUrl;
    Context context;
    OrderCallback balanceListener;
    ProgressDialog progressDialog;
    final BalanceConnect connect;
}
