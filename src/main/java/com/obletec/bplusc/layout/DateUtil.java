package com.obletec.bplusc.layout;

import com.obletec.utils.common.CommonUtils2;

/**
 * The date helpers of CommonUtils2 under the names the web pages use.
 */
public final class DateUtil {

    /** Today in the given pattern. */
    public static String getCurrentDate(String pattern) {
        return CommonUtils2.formatCurrentTime(pattern);
    }

    /** The "yyyy-MM-dd" date the given number of days after another; "" when unreadable. */
    public static String getExpiryDate(String date, String days) {
        return CommonUtils2.addDaysToDate(date, days);
    }
}
