package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.Collections;
import java.util.Map;

/**
 * A request that sends an XML body (the bytes given, else the text given) with headers of its own,
 * at the given priority and with the given retry policy; subclasses parse the answer.
 */
public abstract class XmlRequest<T> extends Request<T> {
    private final Priority priority;
    private final Map<String, String> headers;
    private final String requestBody;
    private final byte[] body;
    private final Response.Listener<T> listener;

    @SuppressWarnings("unchecked")
    public XmlRequest(int method, String url, Priority priority, Map headers, String requestBody, byte[] body,
            Response.Listener<T> listener, Response.ErrorListener errorListener, RetryPolicy retryPolicy) {
        super(method, url, errorListener);
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.headers = headers;
        this.requestBody = requestBody;
        this.body = body;
        this.listener = listener;
        if (retryPolicy != null) {
            setRetryPolicy(retryPolicy);
        }
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public byte[] getBody() {
        if (body == null && requestBody != null) {
            try {
                return requestBody.getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return null;
            }
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "application/xml; charset=UTF-8";
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
