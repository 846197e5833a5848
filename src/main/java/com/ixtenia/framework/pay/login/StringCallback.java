/*
 * Callback interface that delivers a single string result through onResult.
 */
package com.ixtenia.framework.pay.login;

public interface StringCallback {

    void onResult(String userName);
}
