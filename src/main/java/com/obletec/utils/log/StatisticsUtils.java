package com.obletec.utils.log;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class StatisticsUtils extends com.obletec.utils.stat.EventTracker {

    private StatisticsUtils() {
    }
}
