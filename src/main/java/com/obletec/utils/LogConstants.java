package com.obletec.utils;

/** 日志码的前缀与基数 (取自 ReturnCodes). */
public final class LogConstants {

    public static final String LOG_PREFIX = ReturnCodes.LOG_PREFIX;
    public static final int LOG_INDEX = ReturnCodes.rangeStart1;

    private LogConstants() {
    }
}
