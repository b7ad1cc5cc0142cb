package com.obletec.utils.statistics;

import com.obletec.utils.stat.EventTracker;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class PageStatistics extends com.obletec.utils.stat.EventTracker {

    private PageStatistics() {
    }
}
