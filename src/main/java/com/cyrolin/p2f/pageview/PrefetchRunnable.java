/*
 * A Runnable that, when run, calls two PageView methods in order on the thread running it.
 */
package com.cyrolin.p2f.pageview;

final class PrefetchRunnable implements Runnable {
    final PageView viewer;

    private PrefetchRunnable(PageView pageview) {
        viewer = pageview;
    }

    // Package-level entry to the private constructor.
    PrefetchRunnable(PageView pageview, byte marker) {
        this(pageview);
    }

    @Override
    public final void run() {
        PageView.access$8100(viewer);
        PageView.access$8200(viewer);
    }
}
