/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud). No speech service and no microphone:
 * what the user "said" comes from the system property iflytek.microphone (see Microphone).
 * Setting only keeps the log switch.
 */
package com.iflytek.cloud;

public class Setting {

    static volatile boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }
}
