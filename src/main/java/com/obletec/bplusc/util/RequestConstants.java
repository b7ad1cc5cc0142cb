package com.obletec.bplusc.util;

/**
 * Message ids of the service requests in the client log (AppConstants).
 */
public final class RequestConstants {

    private RequestConstants() {
    }

    public static final String requestPrefix = AppConstants.BASE_URL;
    public static final int requestBaseId = AppConstants.SERVICE_ID_BASE;
}
