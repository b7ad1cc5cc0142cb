package com.obletec.utils.report;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class StatisticsReporter extends com.obletec.utils.stat.EventTracker {

    private StatisticsReporter() {
    }
}
