/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud). No speech service and no microphone:
 * what the user "said" comes from the system property iflytek.microphone (see Microphone).
 * EvaluatorResult holds one evaluation result as XML.
 */
package com.iflytek.cloud;

public class EvaluatorResult {

    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
