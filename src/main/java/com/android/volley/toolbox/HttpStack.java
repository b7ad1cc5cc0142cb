package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.IOException;
import java.util.Map;

/**
 * Sends a request and returns the server's status and headers with the body still open in
 * NetworkResponse.inputStream (data null); BasicNetwork reads or hands on the stream.
 */
public interface HttpStack {
    NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
