package com.obletec.utils;

/** 秒数的时钟显示 (TimeFormatter.formatClock). */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    public static String formatTime(int seconds) {
        return TimeFormatter.formatClock(seconds);
    }
}
