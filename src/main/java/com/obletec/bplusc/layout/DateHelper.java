package com.obletec.bplusc.layout;

import com.obletec.utils.common.CommonUtils2;

/**
 * The date helpers of CommonUtils2 under the names the bookshelf uses.
 */
public final class DateHelper {

    /** Today in the given pattern. */
    public static String getCurrentDate(String pattern) {
        return CommonUtils2.formatCurrentTime(pattern);
    }

    /** Today in the given pattern. */
    public static String createFormat(String pattern) {
        return CommonUtils2.formatCurrentTime(pattern);
    }

    /** Whole days from the first "yyyy-MM-dd" date to the second; "" when earlier or unreadable. */
    public static String getDaysBetween(String from, String to) {
        return CommonUtils2.daysBetween(from, to);
    }

    public static String calcRemainDays(String from, String to) {
        return CommonUtils2.daysBetween(from, to);
    }
}
