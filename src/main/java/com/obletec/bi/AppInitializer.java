package com.obletec.bi;

import android.content.Context;

import com.obletec.monitor.BiMonitor;

/** 统计模块入口: init 记下版本/UA/渠道并启动监控, start 上传积累的日志. */
public final class AppInitializer {

    private static boolean initialized = false;

    private AppInitializer() {
    }

    public static synchronized void init(Context context, String clientVersion, String userAgent, String channel) {
        BiMonitor.recordEvent(context, clientVersion, channel, userAgent);
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static void start() {
        BiMonitor.flushPending();
    }
}
