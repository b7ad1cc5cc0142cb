package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** A failed request: its kind, the server's answer if there was one, and the cause. */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    public VolleyErrorType volleyErrorType = VolleyErrorType.VOLLEY_ERROR;
    private long networkTimeMs;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(VolleyErrorType type, NetworkResponse response, Throwable cause) {
        super(cause);
        this.volleyErrorType = type;
        this.networkResponse = response;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
