package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server answered with an error status. */
public class ServerError extends VolleyError {
    public ServerError() {
        volleyErrorType = VolleyErrorType.SERVER_ERROR;
    }

    public ServerError(NetworkResponse response) {
        super(response);
        volleyErrorType = VolleyErrorType.SERVER_ERROR;
    }

    public ServerError(Throwable cause) {
        super(cause);
        volleyErrorType = VolleyErrorType.SERVER_ERROR;
    }

    public ServerError(String message) {
        super(message);
        volleyErrorType = VolleyErrorType.SERVER_ERROR;
    }
}
