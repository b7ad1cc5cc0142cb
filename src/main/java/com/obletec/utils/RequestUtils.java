package com.obletec.utils;

/** Network request helpers: the request callback under the name some callers use. */
public final class RequestUtils {

    private RequestUtils() {
    }

    /** The request callback (com.obletec.utils.net.RequestCallback). */
    public abstract static class RequestCallback extends com.obletec.utils.net.RequestCallback {
    }
}
