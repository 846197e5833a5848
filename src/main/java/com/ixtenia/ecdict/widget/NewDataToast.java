package com.ixtenia.ecdict.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtenia.ecdict.R;

/**
 * The app's toast: the text on a dark rounded card. The flag picks the long duration.
 */
public class NewDataToast extends Toast {

    public NewDataToast(Context context) {
        super(context);
    }

    public static NewDataToast makeText(Context context, CharSequence text, boolean isLong) {
        NewDataToast toast = new NewDataToast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        toast.setView(view);
        // The layout's TextView is android:id/message, where Toast.setText writes too.
        toast.setText(text);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }

    public static NewDataToast makeText(Context context, int resId, boolean isLong) {
        return makeText(context, context.getResources().getText(resId), isLong);
    }
}
