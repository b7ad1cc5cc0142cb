/*
 * Wraps a log-file event as a Runnable so it can be sent on another thread; with a null event, run
 * only logs a debug message.
 */
package com.obletec.bi.thread;

import com.obletec.bi.event.LogFileEvent;
import com.obletec.bi.util.Logger;

public final class EventRunnable implements Runnable {
    private LogFileEvent event = null;

    public EventRunnable(LogFileEvent delayEvent) {
        event = delayEvent;
    }

    @Override
    public final void run() {
        if (event == null) {
            Logger.debug("CommonThreadRunnable", "delayEvent is null");
            return;
        }
        event.send();
    }
}
