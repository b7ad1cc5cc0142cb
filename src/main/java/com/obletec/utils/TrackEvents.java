package com.obletec.utils;

/** 阅读相关错误日志的事件码. */
public final class TrackEvents {

    public static final String CHAPTER_INFO_ERROR = ReturnCodes.ERROR_PREFIX + (ReturnCodes.rangeStart3 + 1);
    public static final String CHAPTER_INFO_LOGIN_ERROR = ReturnCodes.ERROR_PREFIX + (ReturnCodes.rangeStart3 + 2);
    public static final String SUBSCRIBE_ERROR = ReturnCodes.ERROR_PREFIX + (ReturnCodes.rangeStart3 + 3);

    private TrackEvents() {
    }
}
