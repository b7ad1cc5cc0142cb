package com.android.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * The cache thread: answers a request from the cache when a fresh entry is there, answers and
 * still refreshes it when the entry is stale, and sends it to the network otherwise.
 */
final class CacheDispatcher extends Thread {
    private final BlockingQueue<Request<?>> cacheQueue;
    private final BlockingQueue<Request<?>> networkQueue;
    private final Cache cache;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue, Cache cache,
            ResponseDelivery delivery) {
        super("volley-cache");
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (cache != null) {
            cache.initialize();
        }
        while (true) {
            final Request<?> request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            try {
                if (request.isCanceled()) {
                    request.finish("cache-discard-canceled");
                    continue;
                }
                Cache.EntryX entry = cache == null ? null : cache.get(request.getCacheKey());
                if (entry == null || entry.isExpired()) {
                    request.setCacheEntry(entry);
                    networkQueue.put(request);
                    continue;
                }
                Response<?> response = request.parseNetworkResponse(
                        new NetworkResponse(200, entry.data, entry.responseHeaders, false));
                if (!entry.refreshNeeded()) {
                    delivery.postResponse(request, response);
                } else {
                    request.setCacheEntry(entry);
                    response.intermediate = true;
                    delivery.postResponse(request, response, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                networkQueue.put(request);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
