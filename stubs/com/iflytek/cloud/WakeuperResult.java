/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 */
package com.iflytek.cloud;

/** A wake-up result as JSON text. */
public class WakeuperResult {
    private final String result;

    public WakeuperResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
