/*
 * Runs as a started service that watches the system clipboard and opens ProcessText for newly
 * copied text, or for a word passed in with the pop_select action. startListener registers the
 * service as the clip listener. onPrimaryClipChanged filters the copied text and hands it to
 * startSearch, which skips a repeat of the last text sent. The listener is removed again in
 * onDestroy and stopService.
 */
package com.ixtenia.ecdict.search;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartClipService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {
    public SmartClipService() {
    }

    private ClipboardManager cb = null;
    public final String OPERATION = ("operation");
    public final int OPERATION_SHOW = 100;
    public final int OPERATION_HIDE = 101;
    /**
     * Holds the last text sent to ProcessText. Its empty start means the first non-empty text
     * always goes through.
     */
    private String tranText = "";

    @Override
    public void onCreate() {
        super.onCreate();
        startListener();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A sticky restart can deliver a null intent, and this guard ignores it. Unknown
            // actions are also ignored.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals("action_all")) {
                    startListener();
                } else if (action.equals("pop_select")) {
                    startSearch(intent.getStringExtra("word"));
                } else if (action.equals("copy_dict")) {
                    startListener();
                }
            }
        } catch (Exception e) {

        }

        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            if (cb != null) {
                cb.removePrimaryClipChangedListener(this);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        try {
            if (cb != null) {
                cb.removePrimaryClipChangedListener(this);
            }
            stopSelf();
        } catch (Exception e) {

        }
        return super.stopService(name);
    }

    public void startListener() {
        try {
            if (CommonUtil.isSupport(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard is cleared to an empty plain clip. The listener is then removed
                // and added again, so repeated calls leave exactly one registration.
                cb.setPrimaryClip(ClipData.newPlainText("", ""));
                cb.removePrimaryClipChangedListener(this);
                cb.addPrimaryClipChangedListener(this);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onPrimaryClipChanged() {
        try {
            // cb is set only when startListener ran under the same isSupport check. A null clip or
            // null text throws and is caught below.
            if (CommonUtil.isSupport(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && PrefTool.getBooleanData("copy_pick", true)) {
                String word = cb.getPrimaryClip().getItemAt(0).getText().toString();
                // The text must pass checkEmpty with 2. Text that starts with http:, https:, nce
                // or sheng is not looked up.
                if (CommonUtil.checkEmpty(word, 2) && !word.startsWith("http:") && !word.startsWith("https:") && !word.startsWith("nce") && !word.startsWith("sheng")) {
                    startSearch(word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSearch(String trim) {
        // For example, copying the same word twice opens the popup once. Copying a different word
        // in between resets this check.
        if (this.tranText.equals(trim)) {
            return;
        }
        this.tranText = trim;
        Intent intent = new Intent();
        intent.setClass(this, ProcessText.class);
        intent.putExtra(Intent.EXTRA_PROCESS_TEXT, trim);
        // NEW_TASK is required because a Service has no activity task to start into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    public boolean isEnglishWord(String regex, String input) {
        Pattern pattern = Pattern.compile(regex);
        Matcher isEnglish = pattern.matcher(input);
        // find succeeds on a match anywhere in the input, not only when the whole input matches.
        return isEnglish.find();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be driven through start intents.
        return null;
    }


}
