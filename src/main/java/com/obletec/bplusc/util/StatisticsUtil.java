package com.obletec.bplusc.util;

/**
 * The app's event tracking (AnalyticsLogger) under the name these callers use.
 */
public class StatisticsUtil extends AnalyticsLogger {

    private static StatisticsUtil instance;

    public static StatisticsUtil getInstance() {
        if (instance == null) {
            instance = new StatisticsUtil();
        }
        return instance;
    }
}
