package com.obletec.bplusc.recentlyread;

import com.obletec.utils.DateTimeUtils;

/**
 * Shortens a "yyyy-MM-dd HH:mm" time for the lists: the time alone today, month and day this
 * year (DateTimeUtils).
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(String time) {
        return DateTimeUtils.formatRecentTime(time);
    }
}
