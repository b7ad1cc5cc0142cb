package com.obletec.bplusc.util;

/**
 * Message ids of the service requests in the client log (AppConstants).
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    public static final String baseUrl = AppConstants.BASE_URL;
    public static final int requestTypeBase = AppConstants.SERVICE_ID_BASE;
}
