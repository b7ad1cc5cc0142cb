package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server answered with an error status. */
public class ServerError extends VolleyError {
    public ServerError() {
        volleyErrorType = VolleyErrorType.SERVER_ERROR;
    }

    /** CLIENT_ERROR for a 4xx status, SERVER_ERROR otherwise. */
    public ServerError(NetworkResponse response) {
        super(response);
        volleyErrorType = response != null && response.statusCode >= 400 && response.statusCode < 500
                ? VolleyErrorType.CLIENT_ERROR : VolleyErrorType.SERVER_ERROR;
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
