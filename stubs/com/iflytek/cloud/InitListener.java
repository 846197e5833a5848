/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud). No speech service and no microphone:
 * what the user "said" comes from the system property iflytek.microphone (see Microphone).
 * Told the engine's init code (0 = ready) once an engine is created.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
