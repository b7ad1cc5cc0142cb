package com.obletec.utils;

/** 上报日志的消息编号. */
public final class MessageIds {

    /** 听书恢复播放的日志 */
    public static final String TTS_TRACK_LOG = ReturnCodes.LOG_PREFIX + (ReturnCodes.rangeStart3 + 1);

    private MessageIds() {
    }
}
