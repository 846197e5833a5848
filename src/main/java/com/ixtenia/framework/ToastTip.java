/*
 * Shows one toast at a time, cancelling the previous so new text replaces it.
 */
package com.ixtenia.framework;

import android.widget.Toast;

public class ToastTip {
    private static Toast mToast;

    public static void show(String text) {
        if(mToast != null) mToast.cancel();
        int duration = 0;
        // Text over ten characters shows long; null text throws here.
        if(text.length() > 10){
            duration =  Toast.LENGTH_LONG;
        }else{
            duration =  Toast.LENGTH_SHORT;
        }
        mToast = Toast.makeText(CommonApplication.getInstance(), text, duration);
        mToast.show();
    }
}
