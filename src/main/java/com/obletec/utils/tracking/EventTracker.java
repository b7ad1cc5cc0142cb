package com.obletec.utils.tracking;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class EventTracker extends com.obletec.utils.stat.EventTracker {

    private EventTracker() {
    }
}
