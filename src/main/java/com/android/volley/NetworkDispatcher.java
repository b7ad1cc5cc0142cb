package com.android.volley;

import android.os.Process;

import com.android.volley.error.VolleyError;

import java.util.concurrent.BlockingQueue;

/** A network thread: fetches, parses, caches what may be cached, and delivers. */
final class NetworkDispatcher extends Thread {
    private final BlockingQueue<Request<?>> queue;
    private final Network network;
    private final Cache cache;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, Cache cache, ResponseDelivery delivery) {
        super("volley-network");
        this.queue = queue;
        this.network = network;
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
        while (true) {
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            try {
                if (request.isCanceled()) {
                    request.finish("network-discard-cancelled");
                    continue;
                }
                NetworkResponse networkResponse = network.performRequest(request);
                if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                    request.finish("not-modified");
                    continue;
                }
                Response<?> response = request.parseNetworkResponse(networkResponse);
                if (request.shouldCache() && response.cacheEntry != null && cache != null) {
                    cache.put(request.getCacheKey(), response.cacheEntry);
                }
                delivery.postResponse(request, response);
            } catch (VolleyError volleyError) {
                delivery.postError(request, request.parseNetworkError(volleyError));
            } catch (Exception e) {
                delivery.postError(request, new VolleyError(e));
            }
        }
    }
}
