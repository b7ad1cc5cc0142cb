package com.android.volley.error;

/** No answer in time: connecting (CONNECTION_TIMEOUT_EXCEPTION) or reading (SOKET_TIMEOUT_EXCEPTION). */
public class TimeoutError extends VolleyError {
    public TimeoutError(VolleyErrorType type, Throwable cause) {
        super(type, null, cause);
    }
}
