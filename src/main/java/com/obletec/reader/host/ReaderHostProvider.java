package com.obletec.reader.host;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's reader host, registered when the app starts. The reader closes itself when there is
 * none.
 */
public final class ReaderHostProvider {

    private static ReaderHost host;

    private ReaderHostProvider() {
    }

    /** Tasks waiting for a host, run by set. */
    private static final List<Runnable> waiting = new ArrayList<>();

    public static void set(ReaderHost readerHost) {
        List<Runnable> ready;
        synchronized (waiting) {
            host = readerHost;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable task : ready) {
            task.run();
        }
    }

    /**
     * Runs the task once a host is registered: at once when one is, else on the thread that
     * registers it (a reader opened before the app's start-up task has run waits so).
     */
    public static void whenSet(Runnable task) {
        synchronized (waiting) {
            if (host == null) {
                waiting.add(task);
                return;
            }
        }
        task.run();
    }

    public static ReaderHost get() {
        return host;
    }
}
