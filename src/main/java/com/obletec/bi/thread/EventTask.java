/*
 * Runnable that sends a StatEvent when run; the event must not be null, because run calls send on
 * it directly.
 */
package com.obletec.bi.thread;

import com.obletec.bi.event.StatEvent;

public final class EventTask implements Runnable {
    private StatEvent event;

    public EventTask(StatEvent event) {
        this.event = event;
    }

    @Override
    public final void run() {
        this.event.send();
    }
}
