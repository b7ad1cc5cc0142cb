package com.obletec.utils.analytics;

/** The event statistics (com.obletec.utils.stat.EventTracker) under the name some callers use. */
public final class AnalyticsTracker extends com.obletec.utils.stat.EventTracker {

    private AnalyticsTracker() {
    }
}
