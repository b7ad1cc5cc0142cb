package com.obletec.utils;

/** 日志码的前缀与基数 (取自 ReturnCodes). */
public final class LogCodes {

    public static final String CODE_PREFIX = ReturnCodes.CODE_PREFIX;
    public static final int PLUGIN_CODE_BASE = ReturnCodes.rangeStart1;

    private LogCodes() {
    }
}
