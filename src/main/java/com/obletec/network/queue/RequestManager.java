/*
 * Lazily creates a single process-wide manager, using double-checked locking on a volatile field.
 * Its constructor builds the request queue and starts that queue's four dispatcher threads.
 * enqueue and restart both add a request to the queue, and findHandle looks a request up by tag,
 * throwing RequestNotFoundException when none matches.
 */
package com.obletec.network.queue;

import com.obletec.network.exception.RequestNotFoundException;

public class RequestManager {

    public static volatile RequestManager instance;

    private RequestQueue2 queue;

    public static RequestManager getInstance() {
        if ( instance == null ) {
            synchronized (RequestManager.class) {
                if ( instance == null ) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    private RequestManager() {
        queue = new RequestQueue2();
        queue.startWorkers();
    }

    public final RequestQueue2 getQueue() {
        return queue;
    }

    public static RequestHandle createHandle(Request2 request) {
        return new RequestHandle(request);
    }

    public final RequestHandle findHandle(String tag) throws IllegalArgumentException, RequestNotFoundException {
        Request2 request = queue.findByTag(tag);
        return new RequestHandle(request);
    }

    public final RequestHandle enqueue(Request2 request) {
        queue.add(request);
        return new RequestHandle(request);
    }

    public final void restart(RequestHandle handle) {
        queue.add(handle.request);
    }

}
