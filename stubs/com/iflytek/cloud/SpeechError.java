/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud). No speech service and no microphone:
 * what the user "said" comes from the system property iflytek.microphone (see Microphone).
 * SpeechError carries an error code and its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private static final long serialVersionUID = 1L;

    /** No speech was heard before the engine gave up listening. */
    public static final int NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "（错误码:" + errorCode + "）" : getMessage();
    }
}
