package com.obletec.bplusc.util;

/**
 * The app's event tracking (AnalyticsLogger) under the name these callers use.
 */
public class EventTracker extends AnalyticsLogger {

    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }
}
