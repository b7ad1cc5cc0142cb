package com.obletec.network.queue;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that takes requests off the shared queue. It runs each one to completion before it
 * takes the next.
 */
public final class RequestDispatcher extends Thread {

    private final BlockingQueue<Request2> queue;

    private boolean stopped = false;

    public RequestDispatcher(BlockingQueue<Request2> queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        // Background priority keeps download work from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            final Request2 request;
            try {
                // Take a request from the queue.
                request = queue.take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (stopped) {
                    return;
                }
                // An interrupt without quit() is ignored, and the thread goes back to waiting.
                continue;
            }

            try {
                // start() runs the whole download synchronously. Exceptions are caught here so a
                // failing request cannot end the worker.
                new DownloadTask(request).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Set to true when the dispatcher should quit.
    // Called by RequestQueue2 before it starts new workers.
    public final void quit() {
        // Set before interrupting so the catch branch returns instead of looping.
        stopped = true;
        interrupt();
    }

}
