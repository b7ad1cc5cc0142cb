package com.obletec.utils.text;

/** The string helpers (com.obletec.utils.text.StringUtils2) under the name some callers use. */
public final class StringUtils extends com.obletec.utils.text.StringUtils2 {

    private StringUtils() {
    }

    public static int parseInt(String str, int defaultValue) {
        return parseIntOr(str, defaultValue);
    }
}
