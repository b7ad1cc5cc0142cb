package com.android.volley;

import com.android.volley.error.VolleyError;

/** The parsed outcome of a request: a result (with what to cache of it) or an error. */
public class Response<T> {

    /** Hears the parsed result, on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Hears the error of a request that failed, on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.EntryX cacheEntry;
    public final VolleyError error;
    /** True when a stale cached result is delivered and the network answer will follow. */
    public boolean intermediate = false;

    private Response(T result, Cache.EntryX cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /** A result; cacheEntry null keeps it out of the cache. */
    public static <T> Response<T> success(T result, Cache.EntryX cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
