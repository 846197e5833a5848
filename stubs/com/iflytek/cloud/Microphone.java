/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the microphone's stand-in.
 * What the user says is the system property "iflytek.microphone" (set it with
 * -Diflytek.microphone=... or System.setProperty in a test); unset or blank means silence.
 * SpeechRecognizer's dialog and SpeechEvaluator read it when they listen.
 */
package com.iflytek.cloud;

public final class Microphone {

    public static final String PROPERTY = "iflytek.microphone";

    private Microphone() {
    }

    /** The speech heard now, trimmed; "" for silence. */
    public static String heard() {
        String text = System.getProperty(PROPERTY);
        return text == null ? "" : text.trim();
    }
}
