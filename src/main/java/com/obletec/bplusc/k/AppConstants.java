package com.obletec.bplusc.k;

/**
 * Message ids of the payment SDK in the client log.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static final String REQUEST_LOG_SDK_PAY = "0160";
    public static final int DEBUG_OFF = 4000;
}
