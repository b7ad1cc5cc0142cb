/*
 * Runnable that calls UserGuide.fetchGuide; refreshIfExpired starts it on a new thread.
 */
package com.obletec.bookshelf;

final class GuideFetchTask implements Runnable {
    GuideFetchTask() {
    }

    @Override
    public final void run() {
        UserGuide.fetchGuide();
    }
}
