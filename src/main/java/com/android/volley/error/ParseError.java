package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The answer could not be parsed. */
public class ParseError extends VolleyError {
    public ParseError() {
        volleyErrorType = VolleyErrorType.VOLLEY_ERROR;
    }

    public ParseError(NetworkResponse response) {
        super(response);
        volleyErrorType = VolleyErrorType.VOLLEY_ERROR;
    }

    public ParseError(Throwable cause) {
        super(cause);
        volleyErrorType = VolleyErrorType.VOLLEY_ERROR;
    }

    public ParseError(String message) {
        super(message);
        volleyErrorType = VolleyErrorType.VOLLEY_ERROR;
    }
}
