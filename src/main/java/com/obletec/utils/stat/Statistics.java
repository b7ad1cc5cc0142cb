package com.obletec.utils.stat;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class Statistics extends com.obletec.utils.stat.EventTracker {

    private Statistics() {
    }
}
