package com.obletec.utils;

import com.obletec.utils.analytics.StatisticsReporter;

/** Event statistics and reports under the names some callers use. */
public final class ListeningChecker {

    private ListeningChecker() {
    }

    /** The event statistics (stat.EventTracker). */
    public static final class EventTracker extends com.obletec.utils.stat.EventTracker {
        private EventTracker() {
        }
    }

    /** The event parameters (analytics.EventParams). */
    public static final class EventParams extends com.obletec.utils.analytics.EventParams {
    }

    /** 上报带参数的事件 (StatisticsReporter) */
    public static final class EventReporter {
        private EventReporter() {
        }

        public static void report(long eventId, com.obletec.utils.analytics.EventParams params) {
            StatisticsReporter.reportEvent(eventId, params);
        }
    }

    /** The device id (sms.DeviceInfo). */
    public static final class DeviceInfoHelper {
        private DeviceInfoHelper() {
        }

        public static String getDeviceId() {
            return com.obletec.utils.sms.DeviceInfo.getDeviceId();
        }
    }
}
