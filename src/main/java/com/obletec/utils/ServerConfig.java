package com.obletec.utils;

/** Service event code prefix and base (ReturnCodes) under the name some callers use. */
public final class ServerConfig {

    public static final String SERVICE_URL = ReturnCodes.LOG_PREFIX;
    public static final int REQUEST_TYPE_BASE = ReturnCodes.rangeStart1;

    private ServerConfig() {
    }
}
