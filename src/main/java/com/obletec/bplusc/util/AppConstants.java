package com.obletec.bplusc.util;

/**
 * Message ids of the client log: a prefix and a base number, to which each caller adds its own
 * offset.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /** Prefix of the ids of the service requests. */
    public static final String BASE_URL = "0110";
    public static final int SERVICE_ID_BASE = 1000;

    /** Prefix of the ids of the registration screen. */
    public static final String LOG_ID_PREFIX = "0150";
    public static final int LOG_ID_REGISTER_OFFSET = 2000;
}
