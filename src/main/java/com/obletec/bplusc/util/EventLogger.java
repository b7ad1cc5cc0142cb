package com.obletec.bplusc.util;

/**
 * The app's event tracking (AnalyticsLogger) under the name these callers use.
 */
public class EventLogger extends AnalyticsLogger {

    private static EventLogger instance;

    public static EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }
}
