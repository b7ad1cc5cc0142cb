/*
 * Converts between epoch milliseconds and several fixed text patterns in the default time zone,
 * and shortens timestamps into display labels relative to the current day. Parsing and formatting
 * go through static SimpleDateFormat instances shared by all callers, except formatDateTime, which
 * builds its own. Most methods swallow parse failures and fall back to the input text, the current
 * time or zero instead of throwing.
 */
package com.obletec.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils {
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    private static DateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);

    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private static SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.CHINA);
    private static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private static int zero = 0;
    private static int sixty = 60;

    /**
     * Accepts a plain number of epoch milliseconds or, when that does not parse as a long, text in
     * the yyyy/MM/dd HH:mm:ss pattern; null or text matching neither yields the current time.
     */
    public static long parseTimeMillis(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
            return parseFallbackTime(value);
        } catch (Exception ignored) {
            return parseFallbackTime(value);
        }
    }

    private static long parseFallbackTime(String value) {
        try {
            return dateTimeFormat.parse(value).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    /**
     * Reads yyyyMMdd HH:mm:ss text; null, empty or unparsable input returns 0.
     */
    public static long parseCompactTime(String value) {
        long timeInMillis = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                timeInMillis = compactDateTimeFormat.parse(value).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeInMillis;
    }

    /**
     * Writes the same yyyyMMdd HH:mm:ss pattern that parseCompactTime reads, so the two round-trip
     * to the second; a fresh formatter is built on each call.
     */
    public static String formatDateTime(long timeMillis) {
        String timeText = "";
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
        try {
            timeText = dateFormat.format(new Date(timeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeText;
    }

    // duration is in seconds, formatted as HH:mm:ss
    public static String formatDuration(long duration) {
        // Splits seconds into hours, minutes and seconds: 3725 gives 1 hour, (3725 - 3600) / 60 =
        // 2 minutes and 5 seconds, so 01:02:05. Hours above 99 print in full, so 360000 gives
        // 100:00:00.
        Integer secondsPerMinute = 60;
        Integer secondsPerHour = secondsPerMinute * 60;
        Long hours = duration / secondsPerHour;
        Long minutes = (duration - hours * secondsPerHour) / secondsPerMinute;
        Long seconds = duration - hours * secondsPerHour - secondsPerMinute * minutes;
        StringBuffer timeBuffer = new StringBuffer();
        // In each part, 10 and more print as is, 1 to 9 get a leading zero and zero becomes 00.
        if (hours > 9) {
            timeBuffer.append(hours + ":");
        } else if (hours > 0) {
            timeBuffer.append("0" + hours + ":");
        } else {
            timeBuffer.append("00:");
        }

        if (minutes > 9) {
            timeBuffer.append(minutes + ":");
        } else if (minutes > 0) {
            timeBuffer.append("0" + minutes + ":");
        } else {
            timeBuffer.append("00" + ":");
        }

        if (seconds > 9) {
            timeBuffer.append(String.valueOf(seconds));
        } else if (seconds > 0) {
            timeBuffer.append("0" + seconds);
        } else {
            timeBuffer.append("00");
        }
        return timeBuffer.toString();
    }

    /**
     * Compares calendar year and day of year in the default time zone, so two times minutes apart
     * on either side of local midnight are different days.
     */
    public static boolean isSameDay(Date firstDate, Date secondDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDate);

        int firstYear = calendar.get(Calendar.YEAR);
        int firstDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(secondDate);
        int secondYear = calendar.get(Calendar.YEAR);
        int secondDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        return (firstYear == secondYear) && (firstDayOfYear == secondDayOfYear);
    }

    /**
     * Reads yyyy-MM-dd HH:mm text: today's date gives HH:mm, another date in the current year
     * gives MM-dd HH:mm, and another year or unparsable text returns the input unchanged.
     */
    public static String formatRecentTime(String timeString) {
        String result = timeString;
        try {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date(System.currentTimeMillis()));
            Calendar timeCalendar = Calendar.getInstance();
            Date timeDate = minuteFormat.parse(timeString);
            timeCalendar.setTime(timeDate);
            if (timeCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                // Only zero matters, so earlier and later days of the year are treated alike.
                int days = timeCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR);
                if (days == 0) {
                    result = timeFormat.format(timeDate);
                } else {
                    result = monthDayFormat.format(timeDate);
                }
            } else {
                result = timeString;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Output uses the pattern that formatRecentTime parses.
     */
    public static String currentMinuteString() {
        Date now = new Date();
        return minuteFormat.format(now);
    }

    /**
     * Reads yyyyMMddHHmmss text: another year gives yyyy.MM.dd, the current month and day give 今天
     * followed by HH:mm, any other date this year gives MM.dd HH:mm, and unparsable input is
     * returned unchanged.
     */
    public static String formatSmartDate(String dateText) {
        String formatted = dateText;
        try {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date(System.currentTimeMillis()));
            Date target = compactFormat.parse(dateText);
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(target);
            if (targetCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
                formatted = dotDateFormat.format(target);
            } else if (targetCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) && targetCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)) {
                formatted = "今天" + timeOnlyFormat.format(target);
            } else {
                formatted = monthDayTimeFormat.format(target);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatted;
    }

    private static String minuteUnit = "分钟";
    private static String minuteChar = "分";
    private static String hourChar = "时";
    private static String hourUnit = "小时";
}
