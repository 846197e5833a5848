/*
 * Callback interface with a single method, onConfirm, implemented by OwnerCallback.
 */
package com.ixtenia.framework.pay.login;

public interface PayConfirmCallback {
    public abstract void onConfirm();
}
