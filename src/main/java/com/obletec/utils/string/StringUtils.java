package com.obletec.utils.string;

/** The string helpers (com.obletec.utils.text.StringUtils2) under the name some callers use. */
public final class StringUtils extends com.obletec.utils.text.StringUtils2 {

    private StringUtils() {
    }
}
