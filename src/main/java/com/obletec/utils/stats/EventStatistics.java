package com.obletec.utils.stats;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class EventStatistics extends com.obletec.utils.stat.EventTracker {

    private EventStatistics() {
    }
}
