package com.obletec.bplusc.util;

import com.obletec.utils.text.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String checks, answered by StringUtils2, and today's date as yyyy-MM-dd.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return StringUtils2.isEmpty(str);
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
