/*
 * Stand-in for the iFlytek AIUI SDK (com.iflytek.aiui), which no registry serves. The AIUI service
 * (voice understanding in iFlytek's cloud) cannot be reached from this host.
 */
package com.iflytek.aiui.error;

/** An error of the AIUI SDK (the recorder among others). */
public class AIUIError extends Exception {
    private final int errorCode;

    public AIUIError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
