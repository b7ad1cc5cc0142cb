package com.android.volley;

import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the queue: what to send, how to parse the answer and whom to tell.
 * Subclasses parse the NetworkResponse on a worker thread (parseNetworkResponse) and hand the
 * result over on the main thread (deliverResponse). Requests of higher priority go first, and
 * among equal ones the older.
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /** The HTTP methods. */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final int method;
    private final String url;
    private final int trafficStatsTag;
    private final Response.ErrorListener errorListener;
    private Integer sequence;
    private RequestQueue requestQueue;
    private boolean shouldCache = true;
    private boolean canceled = false;
    private boolean responseDelivered = false;
    private RetryPolicy retryPolicy;
    private Cache.EntryX cacheEntry = null;
    private Object tag;
    private long maxAge = 0;
    private boolean ifNoneMatch = true;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
        setRetryPolicy(new DefaultRetryPolicy());
        this.trafficStatsTag = findDefaultTrafficStatsTag(url);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The key of the answer in the cache. */
    public String getCacheKey() {
        return getUrl();
    }

    /** The class name of the request, for the logs. */
    public String getName() {
        return getClass().getSimpleName();
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public int getTrafficStatsTag() {
        return trafficStatsTag;
    }

    private static int findDefaultTrafficStatsTag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    /** How long (ms) the answer may be kept in the cache; 0 keeps none. */
    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public long getMaxAge() {
        return maxAge;
    }

    /** Whether the request asks the server only for changes of a cached answer (If-None-Match). */
    public void setIfNoneMatch(boolean ifNoneMatch) {
        this.ifNoneMatch = ifNoneMatch;
    }

    public boolean isIfNoneMatch() {
        return ifNoneMatch;
    }

    void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final int getSequence() {
        if (sequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return sequence;
    }

    public Request<?> setCacheEntry(Cache.EntryX entry) {
        cacheEntry = entry;
        return this;
    }

    public Cache.EntryX getCacheEntry() {
        return cacheEntry;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return shouldCache;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /** Extra headers of the request. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form parameters for a POST or PUT without a body of its own; null for none. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The body to send: the form parameters, or null for none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    private static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * False when the body is not read into NetworkResponse.data: the receiver then gets the open
     * NetworkResponse.inputStream and reads and closes it itself.
     */
    public boolean isEntityToBytes() {
        return true;
    }

    /** Copies status, body, text (UTF-8) and headers of an answer into a ResponseResult. */
    protected ResponseResult converToResponseResult(NetworkResponse response) {
        ResponseResult result = new ResponseResult();
        result.setRspStatusCode(response.statusCode);
        result.setRspByteArray(response.data);
        result.setRspHeader(response.headers);
        if (response.data != null) {
            try {
                result.setRspStr(new String(response.data, DEFAULT_PARAMS_ENCODING));
            } catch (UnsupportedEncodingException e) {
                result.setRspStr(new String(response.data));
            }
        }
        return result;
    }

    /** Parses the answer on a worker thread; a Response.error for an answer that does not parse. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Lets a subclass give a network error more detail. */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    /** Hands the result over, on the main thread. */
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    void finish(String reason) {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    void markDelivered() {
        responseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return responseDelivered;
    }

    @Override
    public int compareTo(Request<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        return left == right ? this.sequence - other.sequence : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return (canceled ? "[X] " : "[ ] ") + getUrl() + " " + getPriority() + " " + sequence;
    }

    /** Tags the sockets of this request for the traffic statistics. */
    void tagThread() {
        TrafficStats.setThreadStatsTag(trafficStatsTag);
    }
}
