package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server refused the request's credentials (401 or 403). */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
        volleyErrorType = VolleyErrorType.AUTH_FAILURE;
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
        volleyErrorType = VolleyErrorType.AUTH_FAILURE;
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
        volleyErrorType = VolleyErrorType.AUTH_FAILURE;
    }

    public AuthFailureError(String message) {
        super(message);
        volleyErrorType = VolleyErrorType.AUTH_FAILURE;
    }
}
