package com.obletec.utils.text;

/** The string helpers (com.obletec.utils.text.StringUtils2) under the name some callers use. */
public final class TextChecker extends com.obletec.utils.text.StringUtils2 {

    private TextChecker() {
    }
}
