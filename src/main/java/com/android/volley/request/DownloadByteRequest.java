package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.Collections;
import java.util.Map;

/**
 * A download: by default the answer's body is read into NetworkResponse.data; after
 * setIsEntityToBytes(false) the receiver gets the open NetworkResponse.inputStream and writes
 * it where it keeps the file (cachePath names that place). Downloads are never cached here.
 */
public abstract class DownloadByteRequest<T> extends Request<T> {
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final String cachePath;
    private boolean entityToBytes = true;

    public DownloadByteRequest(int method, String url, Map<String, String> headers, Response.Listener<T> listener,
            Response.ErrorListener errorListener, RetryPolicy retryPolicy, String cachePath) {
        super(method, url, errorListener);
        this.headers = headers;
        this.listener = listener;
        this.cachePath = cachePath;
        if (retryPolicy != null) {
            setRetryPolicy(retryPolicy);
        }
        setShouldCache(false);
    }

    public void setIsEntityToBytes(boolean entityToBytes) {
        this.entityToBytes = entityToBytes;
    }

    @Override
    public boolean isEntityToBytes() {
        return entityToBytes;
    }

    public String getCachePath() {
        return cachePath;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
