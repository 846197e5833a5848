/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud). No speech service and no microphone:
 * what the user "said" comes from the system property iflytek.microphone (see Microphone).
 * RecognizerDialog is the dictation dialog: show() listens to the microphone's stand-in, then
 * answers on the main looper with one final result in the iat JSON form
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<heard text>"}]}]}, or with SpeechError 10118 (no speech)
 * when nothing is heard, and closes. Its view holds a status line and a TextView tagged "textlink".
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Microphone;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView status = new TextView(context);
        status.setText("请说话…");
        layout.addView(status);
        TextView link = new TextView(context);
        link.setTag("textlink");
        link.setText("语音听写");
        layout.addView(link);
        setContentView(layout);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        final RecognizerDialogListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String heard = Microphone.heard();
                dismiss();
                if (target == null) {
                    return;
                }
                if (heard.length() == 0) {
                    target.onError(new SpeechError(SpeechError.NO_SPEECH, "没有听到声音"));
                } else {
                    target.onResult(new RecognizerResult(iatJson(heard)), true);
                }
            }
        });
    }

    private static String iatJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject segment = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true)
                    .put("ws", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
