package com.obletec.utils.log;

import com.obletec.utils.stat.EventTracker;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class StatisticsUtils extends com.obletec.utils.stat.EventTracker {

    private StatisticsUtils() {
    }
}
