package com.obletec.utils.statistics;

import com.obletec.utils.analytics.EventParams;

import com.obletec.utils.analytics.StatisticsReporter;

/** 上报带参数的事件 (StatisticsReporter). */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(long eventId, com.obletec.utils.analytics.EventParams params) {
        StatisticsReporter.reportEvent(eventId, params);
    }
}
