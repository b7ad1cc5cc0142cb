package com.android.volley.toolbox;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Performs a request through an HttpStack, tries it again as its RetryPolicy allows after a
 * timeout or a refused login, asks the server only for changes of what the cache holds, and
 * reads the body into NetworkResponse.data unless the request takes the stream itself.
 */
public class BasicNetwork implements Network {

    private static final int BUFFER_SIZE = 4096;

    protected final HttpStack httpStack;
    protected final Context context;

    public BasicNetwork(HttpStack httpStack, Context context) {
        this.httpStack = httpStack;
        this.context = context;
    }

    public BasicNetwork(HttpStack httpStack) {
        this(httpStack, null);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        long requestStart = SystemClock.elapsedRealtime();
        while (true) {
            NetworkResponse raw = null;
            byte[] body = null;
            try {
                Map<String, String> headers = new HashMap<String, String>();
                if (request.isIfNoneMatch()) {
                    addCacheHeaders(headers, request.getCacheEntry());
                }
                raw = httpStack.performRequest(request, headers);
                int statusCode = raw.statusCode;
                if (statusCode == 304) {
                    closeQuietly(raw.inputStream);
                    Cache.EntryX entry = request.getCacheEntry();
                    if (entry == null) {
                        return new NetworkResponse(304, null, raw.headers, true,
                                SystemClock.elapsedRealtime() - requestStart);
                    }
                    Map<String, String> merged = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    merged.putAll(entry.responseHeaders);
                    merged.putAll(raw.headers);
                    return new NetworkResponse(304, entry.data, merged, true,
                            SystemClock.elapsedRealtime() - requestStart);
                }
                boolean ok = statusCode >= 200 && statusCode <= 299;
                if (ok && !request.isEntityToBytes()) {
                    NetworkResponse streamed = new NetworkResponse(statusCode, null, raw.headers, false,
                            SystemClock.elapsedRealtime() - requestStart);
                    streamed.inputStream = raw.inputStream;
                    return streamed;
                }
                body = raw.inputStream != null ? readAll(raw.inputStream) : new byte[0];
                NetworkResponse response = new NetworkResponse(statusCode, body, raw.headers, false,
                        SystemClock.elapsedRealtime() - requestStart);
                if (!ok) {
                    if (statusCode == 401 || statusCode == 403) {
                        attemptRetryOnException(request, new AuthFailureError(response));
                        continue;
                    }
                    throw new ServerError(response);
                }
                return response;
            } catch (HurlStack.ConnectTimeoutException e) {
                attemptRetryOnException(request,
                        new TimeoutError(VolleyErrorType.CONNECTION_TIMEOUT_EXCEPTION, e));
            } catch (SocketTimeoutException e) {
                attemptRetryOnException(request, new TimeoutError(VolleyErrorType.SOKET_TIMEOUT_EXCEPTION, e));
            } catch (MalformedURLException e) {
                throw new VolleyError(VolleyErrorType.CLIENT_PROTOCOL_EXCEPTION, null, e);
            } catch (IOException e) {
                if (raw == null) {
                    throw new NoConnectionError(e);
                }
                throw new VolleyError(VolleyErrorType.NETWORK_ERROR,
                        new NetworkResponse(raw.statusCode, body, raw.headers, false), e);
            }
        }
    }

    private static void attemptRetryOnException(Request<?> request, VolleyError exception) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        retryPolicy.retry(exception);
    }

    private static void addCacheHeaders(Map<String, String> headers, Cache.EntryX entry) {
        if (entry == null) {
            return;
        }
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        if (entry.serverDate > 0) {
            headers.put("If-Modified-Since", HttpHeaderParser.formatEpochAsRfc1123(entry.serverDate));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do with the stream
            }
        }
    }
}
