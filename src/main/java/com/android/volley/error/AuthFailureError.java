package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server refused the request's credentials (401 or 403). */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
        volleyErrorType = VolleyErrorType.CLIENT_ERROR;
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
        volleyErrorType = VolleyErrorType.CLIENT_ERROR;
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
        volleyErrorType = VolleyErrorType.CLIENT_ERROR;
    }

    public AuthFailureError(String message) {
        super(message);
        volleyErrorType = VolleyErrorType.CLIENT_ERROR;
    }
}
