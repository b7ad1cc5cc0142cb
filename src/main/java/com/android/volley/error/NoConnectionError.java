package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** No connection to the server could be made. */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
        volleyErrorType = VolleyErrorType.NO_CONNECTION_ERROR;
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
        volleyErrorType = VolleyErrorType.NO_CONNECTION_ERROR;
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
        volleyErrorType = VolleyErrorType.NO_CONNECTION_ERROR;
    }

    public NoConnectionError(String message) {
        super(message);
        volleyErrorType = VolleyErrorType.NO_CONNECTION_ERROR;
    }
}
