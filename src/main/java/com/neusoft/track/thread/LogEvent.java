package com.neusoft.track.thread;

import com.neusoft.track.core.Tracker;

import org.json.JSONObject;

import java.util.Map;

/** 把一组统计参数作为一条信息日志记下. */
public final class LogEvent implements Runnable {

    private final String appId;
    private final Map params;

    public LogEvent(String appId, Map params) {
        this.appId = appId;
        this.params = params;
    }

    @Override
    public void run() {
        Tracker tracker = Tracker.getInstance();
        if (tracker != null) {
            tracker.report("3", appId, new JSONObject(params).toString(), null, null, null, null);
        }
    }
}
