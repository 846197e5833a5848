/*
 * Checks in the background whether the payment backend still accepts the current connect
 * parameters by posting BalanceConnect.connectParams to the connect/active path of the
 * PayConfig.decodeC() host. If the device is connected but the reply lacks "Success", the hosts in
 * PayConfig are replaced and both cached parameter strings are emptied. The Boolean from
 * BalanceConnect.isSuccessResponse is passed to onResult, which is empty here.
 */
package com.ixtenia.framework.pay;

import android.os.AsyncTask;

class ActiveConnectTask extends AsyncTask<Void, Void, Boolean> {
    final BalanceConnect balanceConnect;

    ActiveConnectTask(BalanceConnect paramBalanceConnect) {
        balanceConnect = paramBalanceConnect;
    }

    protected Boolean checkActive(Void[] paramArrayOfVoid) {
        String connectParams = BalanceConnect.connectParams;
        String response = BalanceConnect.networkHelper.request(PayConfig.decodeC() + "connect/active" + "?", connectParams);
        // The reset only runs while PayTools reports a connection, so a failure while offline
        // keeps the cached hosts and parameters.
        if ((new PayTools(balanceConnect.appContext)).isConnect() && (response == null || !response.contains("Success"))) {
            PayConfig.replaceHostsInConfig();
            BalanceConnect.connectParams = "";
            balanceConnect.appPidCache = "";
        }
        // A null response counts as failure without calling isSuccessResponse.
        Boolean success = response != null ? balanceConnect.isSuccessResponse(response) : false;
        return success;
    }

    protected void onResult(Boolean result) {
    }

    @Override
    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        return this.checkActive(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}
