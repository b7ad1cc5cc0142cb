package com.android.volley.error;

/** What kind of failure a VolleyError is. */
public enum VolleyErrorType {
    /** No answer within the time allowed for connecting. */
    CONNECTION_TIMEOUT_EXCEPTION,
    /** The connection went silent while the answer was read. */
    SOKET_TIMEOUT_EXCEPTION,
    /** The request could not be made: a bad URL or protocol. */
    CLIENT_PROTOCOL_EXCEPTION,
    /** Any other failure, an answer that does not parse among them. */
    VOLLEY_ERROR,
    /** The connection broke while the answer was read. */
    NETWORK_ERROR,
    /** The server refused the request (status 4xx). */
    CLIENT_ERROR,
    /** The server failed (status 5xx). */
    SERVER_ERROR,
    /** No connection could be made. */
    NO_CONNECTION_ERROR
}
