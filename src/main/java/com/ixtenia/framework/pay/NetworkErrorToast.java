/*
 * Runnable that, when run, shows a long toast with a fixed message, using the context field of the
 * PayOrderTask2 it was built with.
 */
package com.ixtenia.framework.pay;

import android.widget.Toast;

class NetworkErrorToast
    implements Runnable
{

    NetworkErrorToast(PayOrderTask2 payordertask2)
    {
        task = payordertask2;
    }

    @Override
    public void run()
    {
        Toast.makeText(task.context, "\u7F51\u7EDC\u5F02\u5E38\uFF01\u8BF7\u60A8\u5C1D\u8BD5\u91CD\u65B0\u8FDB\u5165\u652F\u4ED8\u7CFB\u7EDF\u6216\u7A0D\u540E\u652F\u4ED8\uFF01", Toast.LENGTH_LONG).show();
    }

    final PayOrderTask2 task;
}
