package com.obletec.utils;

/** Error code prefix and base (ReturnCodes) under the name some callers use. */
public final class ErrorUtil {

    public static final String ERROR_PREFIX = ReturnCodes.ERROR_PREFIX;
    public static final int SERVICE_ERROR_BASE = ReturnCodes.rangeStart1;

    private ErrorUtil() {
    }
}
