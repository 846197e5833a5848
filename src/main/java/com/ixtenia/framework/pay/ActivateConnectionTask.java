/*
 * Background task that calls the connect/active endpoint with the shared connect parameters and
 * returns whether checkSuccess accepts the reply. If the device is online but the reply is null or
 * lacks "Success", it resets the host configuration and clears both cached parameter strings.
 */
package com.ixtenia.framework.pay;

import android.os.AsyncTask;

class ActivateConnectionTask extends AsyncTask<Void, Void, Boolean> {

    final PayConnect payConnect;

    ActivateConnectionTask(PayConnect payConnect) {
        super();
        this.payConnect = payConnect;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return activateConnection(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleActivateResult(result);
    }

    protected Boolean activateConnection(Void... paramsX) {
        String responseXml = "";
        boolean isSuccess = false;

        // The request is made before the connectivity check; that check only decides whether a bad
        // reply clears the cached parameters.
        responseXml = PayConnect.networkState.request(PayConfig.decodeC()+"connect/active?", PayConnect.connectParams);

        //如果有网络
        if(new PayTools(payConnect.context).isConnect()){
            //返回null或未成功时，重置主机配置并清空参数
            if(responseXml==null || !responseXml.contains("Success")){
                PayConfig.replaceHostsInConfig();
                PayConnect.connectParams = "";
                payConnect.payUrlParams = "";
            }
        }

        if(responseXml!=null){
            isSuccess = payConnect.checkSuccess(responseXml);
        }

        return isSuccess;
    }

    /**
     * Runs on the UI thread with the flag from activateConnection and takes no action.
     */
    protected void handleActivateResult(Boolean result) {

    }

}
