package com.android.volley.error;

/** What kind of failure a VolleyError is. */
public enum VolleyErrorType {
    /** No answer within the time allowed for connecting. */
    CONNECTION_TIMEOUT_EXCEPTION,
    /** The connection went silent while the answer was read. */
    SOKET_TIMEOUT_EXCEPTION,
    /** No connection could be made. */
    NO_CONNECTION,
    /** The server answered with an error status. */
    SERVER_ERROR,
    /** The server refused the credentials. */
    AUTH_FAILURE,
    /** The answer could not be parsed. */
    PARSE_ERROR,
    /** Any other failure. */
    UNKNOWN
}
