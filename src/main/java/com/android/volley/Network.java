package com.android.volley;

import com.android.volley.error.VolleyError;

/** Performs one request over the network. */
public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
