package com.neusoft.track.b;

import android.content.Context;

import com.neusoft.track.core.Tracker;

/**
 * The log collector (Tracker) under the short names its subclasses use: a(boolean, String) is
 * init, a(String) setUserId, c(String) setExtra, a/b/c with seven strings report (b also
 * flushes), b() flush. t, v and w are the device id, user agent and channel, copied to the
 * tracker before each report.
 */
public class a_2 extends Tracker {

    /** 日志采集器 */
    protected static a_2 a;

    protected String t;
    protected String v;
    protected String w;

    protected a_2(Context context) {
        super(context);
        a = this;
    }

    public void a(boolean enabled, String version) {
        init(enabled, version);
    }

    public void a(String userId) {
        setUserId(userId);
    }

    public void c(String extra) {
        setExtra(extra);
    }

    private void sync() {
        deviceId = t;
        userAgent = v;
        channel = w;
    }

    public void a(String level, String eventId, String message, String detail, String errorCode,
            String errorMessage, String errorDetail) {
        sync();
        report(level, eventId, message, detail, errorCode, errorMessage, errorDetail);
    }

    /** 记录并立即发送 */
    public void b(String level, String eventId, String message, String detail, String errorCode,
            String errorMessage, String errorDetail) {
        a(level, eventId, message, detail, errorCode, errorMessage, errorDetail);
        flush();
    }

    public void c(String level, String eventId, String message, String detail, String errorCode,
            String errorMessage, String errorDetail) {
        a(level, eventId, message, detail, errorCode, errorMessage, errorDetail);
    }

    public void a(String level, String eventId, String message) {
        a(level, eventId, message, null, null, null, null);
    }

    public void b() {
        flush();
    }
}
