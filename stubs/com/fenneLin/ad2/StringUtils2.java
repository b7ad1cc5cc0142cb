/*
 * Stand-in for the ad SDK's string helper (com.fenneLin.ad2.StringUtils2), which is not in the
 * sources: the blank tests its callers make.
 */
package com.fenneLin.ad2;

public final class StringUtils2 {

    private StringUtils2() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
