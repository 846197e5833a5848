/*
 * Login outcome hook. LoginTask sends 0 with the account name and money on success, and 1 with two
 * empty strings on failure.
 */
package com.ixtenia.framework.pay.login;

public interface PayLoginCallback {
    void onLoginCallback(int resultCode, String payMoney, String payDesc);
}
