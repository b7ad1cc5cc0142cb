package com.obletec.bplusc.util;

import com.obletec.utils.text.StringUtils2;

/**
 * String checks and number parsing, answered by StringUtils2.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return StringUtils2.isEmpty(str);
    }

    /** True for a non-empty run of digits. */
    public static boolean isNumeric(String str) {
        return !StringUtils2.isEmpty(str) && StringUtils2.isDigits(str);
    }

    public static int parseInt(String str) {
        return StringUtils2.parseInt(str);
    }

    public static int toInt(String str) {
        return StringUtils2.parseInt(str);
    }

    /** The number of a content type ("1" book, "2" comic, "3" magazine, "5" listening, ...); -1 when not a number. */
    public static int getBookType(String contentType) {
        return StringUtils2.parseInt(contentType);
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        return StringUtils2.parseIntOr(str, defaultValue);
    }

    /** A read time as the shelf shows it: today's time of day, or the date of an older one. */
    public static String formatReadTime(long timeInMillis) {
        return StringUtils2.formatTime(timeInMillis);
    }
}
