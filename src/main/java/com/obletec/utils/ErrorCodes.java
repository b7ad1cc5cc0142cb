package com.obletec.utils;

/** 错误码的前缀与基数 (取自 ReturnCodes). */
public final class ErrorCodes {

    public static final String PREFIX = ReturnCodes.ERROR_PREFIX;
    public static final String ERROR_PREFIX = ReturnCodes.ERROR_PREFIX;
    public static final int ERROR_BASE = ReturnCodes.rangeStart1;
    public static final int LOCAL_FILE_BASE = ReturnCodes.rangeStart3;

    private ErrorCodes() {
    }
}
