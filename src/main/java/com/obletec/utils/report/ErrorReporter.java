package com.obletec.utils.report;

import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.ErrorInfo;
import com.obletec.utils.track.TrackEvent;

/**
 * 上报日志: 交给 CMTrackLog 记录, 错误带错误信息或异常, 信息只带说明.
 */
public class ErrorReporter {

    private static ErrorReporter instance;

    protected ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    protected static CMTrackLog log() {
        return CMTrackLog.getInstance();
    }

    public void report(TrackEvent event, ErrorInfo error, String message) {
        log().logEvent(event, error, message);
    }

    public void report(TrackEvent event, ErrorInfo error, Throwable throwable) {
        log().logEvent(event, error, throwable);
    }

    public void sendRequest(TrackEvent event, ErrorInfo error, String message) {
        log().logEvent(event, error, message);
    }

    public void report(TrackEvent event, String message) {
        log().logInfoEvent(event, message);
    }

    public void report(String code, String message) {
        log().logMessage(code, message);
    }

    public void log(TrackEvent event, String message) {
        log().logInfoEvent(event, message);
    }

    public void log(TrackEvent event, ErrorInfo error, String message) {
        log().logEvent(event, error, message);
    }

    public void upload(TrackEvent event, ErrorInfo error, String message) {
        log().logEvent(event, error, message);
    }

    public void debug(String code, String message) {
        log().logMessageSimple(code, message);
    }

    /** 记一条消息 */
    public void record(String code, String message) {
        log().logMessage(code, message);
    }

    /** 立即发送缓存的日志 */
    public void upload() {
        log().report();
    }
}
