/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud). No speech service and no microphone:
 * what the user "said" comes from the system property iflytek.microphone (see Microphone).
 * RecognizerResult holds one dictation result in the iat JSON form.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
