package com.android.volley;

import com.android.volley.error.VolleyError;

/** How long a request waits for an answer and how often it is tried again. */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next try, or throws the error when no try is left. */
    void retry(VolleyError error) throws VolleyError;
}
