package com.obletec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的显示: 播放时长, 服务器时间和当前时间.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** 时长 (毫秒) 的显示, 同 DateTimeUtils.formatDuration */
    public static String formatDuration(long duration) {
        return DateTimeUtils.formatDuration(duration);
    }

    /** 服务器时间 (yyyyMMddHHmmss 等) 的显示, 同 DateTimeUtils.formatSmartDate */
    public static String formatTime(String time) {
        return DateTimeUtils.formatSmartDate(time);
    }

    /** 当前时间, 形如 2019-01-01 12:30:00 */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
