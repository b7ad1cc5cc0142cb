package com.obletec.bplusc.util;

import com.obletec.utils.text.StringUtils2;

/**
 * Empty-string check, answered by StringUtils2.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(String str) {
        return StringUtils2.isEmpty(str);
    }
}
