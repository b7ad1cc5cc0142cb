package com.obletec.network.queue;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import com.obletec.network.exception.RequestNotFoundException;

/**
 * Tracks live requests in a set and feeds them to four RequestDispatcher threads through one
 * shared blocking queue.
 */
public final class RequestQueue2 {

    /**
     * The set of all requests currently being processed by this RequestQueue2. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    private final Set<Request2> requests = new HashSet<Request2>();

    /**
     * The queue of triggered requests for processing.
     */
    private final LinkedBlockingQueue<Request2> dispatchQueue = new LinkedBlockingQueue<Request2>();

    /**
     * The network dispatchers.
     */
    private RequestDispatcher[] dispatchers = new RequestDispatcher[4];

    /**
     * Starts the dispatchers in this queue.
     */
    public final void startWorkers() {
        int i;
        // Make sure any currently running dispatchers are stopped.
        for (i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                // Old workers are stopped. The new ones share the same dispatchQueue, so waiting
                // requests are kept.
                dispatchers[i].quit();
            }
        }

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (i = 0; i < dispatchers.length; i++) {
            RequestDispatcher networkDispatcher = new RequestDispatcher(dispatchQueue);
            dispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Adds a Request to the dispatch queue.
     */
    public final void add(Request2 request) {
        // The queue reference and the set entry must exist before the request reaches
        // dispatchQueue. A worker may take it at once and call removeFromQueue, and a removal
        // before the add would leave a stale entry.
        request.setQueue(this);
        synchronized (requests) {
            requests.add(request);
        }
        dispatchQueue.add(request);
    }

    /**
     * Reached through Request2.removeFromQueue when a task reports a final status.
     */
    final void remove(Request2 request) {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    final Request2 findByTag(String tag) throws RequestNotFoundException {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot find with a null tag");
        }

        Request2 request = null;
        synchronized (requests) {
            // Linear scan in HashSet order. With duplicate tags, which match is returned is not
            // defined.
            for (Request2 r : requests) {
                if (tag.equals(r.getTag())) {
                    request = r;
                    break;
                }
            }
        }

        if (request == null) {
            throw new RequestNotFoundException();
        }
        return request;
    }

    /**
     * RequestHandle uses this to decide whether a request must be re-added.
     */
    final boolean contains(Request2 request) {
        synchronized (requests) {
            return requests.contains(request);
        }
    }

}
