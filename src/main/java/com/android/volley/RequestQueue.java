package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on worker threads: one cache thread answers from the Cache what it can, and
 * threadPoolSize network threads fetch the rest through the Network. Results and errors are
 * handed to the requests on the main thread. start() must be called before requests run.
 */
public class RequestQueue {

    /** Picks requests for cancelAll. */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final AtomicInteger sequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<Request<?>>();
    private final Cache cache;
    private final Network network;
    private final ResponseDelivery delivery;
    private final NetworkDispatcher[] dispatchers;
    private CacheDispatcher cacheDispatcher;

    public RequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        this.dispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        this(cache, network, threadPoolSize, new ResponseDelivery(new Handler(Looper.getMainLooper())));
    }

    public RequestQueue(Cache cache, Network network) {
        this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /** Starts the cache thread and the network threads (stopping those that ran before). */
    public void start() {
        stop();
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();
        for (int i = 0; i < dispatchers.length; i++) {
            NetworkDispatcher dispatcher = new NetworkDispatcher(networkQueue, network, cache, delivery);
            dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (NetworkDispatcher dispatcher : dispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    public int getSequenceNumber() {
        return sequenceGenerator.incrementAndGet();
    }

    public Cache getCache() {
        return cache;
    }

    /** Cancels the requests the filter picks; none of them hears anything afterwards. */
    public void cancelAll(RequestFilter filter) {
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /** Cancels the requests carrying the tag. */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() == tag;
            }
        });
    }

    /** Queues the request: to the cache first when it may be cached, else to the network. */
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.setSequence(getSequenceNumber());
        if (!request.shouldCache()) {
            networkQueue.add(request);
        } else {
            cacheQueue.add(request);
        }
        return request;
    }

    <T> void finish(Request<T> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }
}
