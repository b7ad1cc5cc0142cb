package com.android.volley;

import java.util.Collections;
import java.util.Map;

/** Where answers are kept by cache key (the request URL) for RequestQueue. */
public interface Cache {

    /** The entry for the key, or null. */
    EntryX get(String key);

    void put(String key, EntryX entry);

    /** Prepares the cache; runs on the cache thread before any other call. */
    void initialize();

    /** Marks an entry stale (and expired when fullExpire), so that it is fetched again. */
    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    /** One kept answer: its body, its headers and how long it stays good. */
    class EntryX {
        public byte[] data;
        public String etag;
        /** Date of the answer as the server sent it, in ms (0 when unknown). */
        public long serverDate;
        /** When it was stored here, in ms. */
        public long localDate;
        /** After this time (ms) the entry is not used at all. */
        public long ttl;
        /** After this time (ms) the entry is used but fetched again. */
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
