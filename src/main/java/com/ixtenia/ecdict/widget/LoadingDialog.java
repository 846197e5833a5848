/*
 * Modal dialog on the LoadingDialog style whose single text line can be changed from a string
 * resource or a plain string.
 */
package com.ixtenia.ecdict.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixtenia.ecdict.R;

/**
 * Small modal dialog: a spinner and one line of text.
 */
public class LoadingDialog extends Dialog {

    private TextView loadText;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.loading_dialog);
        loadText = (TextView) findViewById(R.id.loading_dialog_text);
        // A touch outside does not close it; cancelable is not changed here, so the back key still
        // can.
        setCanceledOnTouchOutside(false);
    }

    public void setLoadText(int resId) {
        loadText.setText(resId);
    }

    public void setLoadText(String text) {
        loadText.setText(text);
    }
}
