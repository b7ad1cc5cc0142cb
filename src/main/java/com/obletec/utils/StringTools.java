package com.obletec.utils;

/** String helpers: StringUtils2 under the name some callers use. */
public final class StringTools {

    private StringTools() {
    }

    /** The string helpers (com.obletec.utils.text.StringUtils2). */
    public static final class StringUtils2 extends com.obletec.utils.text.StringUtils2 {
        private StringUtils2() {
        }
    }
}
