package com.obletec.utils.m;

/** The string helpers (com.obletec.utils.text.StringUtils2) under the name some callers use. */
public final class TextUtil extends com.obletec.utils.text.StringUtils2 {

    private TextUtil() {
    }

    /** 只含数字 */
    public static boolean isNumeric(String str) {
        return isDigits(str);
    }
}
