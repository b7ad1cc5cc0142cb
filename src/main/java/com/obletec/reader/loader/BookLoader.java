package com.obletec.reader.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the chapters of the open book for the reader and keeps their laid-out pages. cancel stops
 * a running load so that it cannot overwrite a jump; clearCache drops the pages laid out for the
 * old settings.
 */
public class BookLoader {

    private final Map<String, Object> pageCache = new HashMap<>();
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void clearCache() {
        synchronized (pageCache) {
            pageCache.clear();
        }
    }
}
