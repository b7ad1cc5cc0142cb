package com.obletec.bi;

import com.obletec.monitor.BiMonitor;

/** 应用进入后台时上传积累的统计日志. */
public final class StatisticsUploader {

    private StatisticsUploader() {
    }

    public static void upload() {
        BiMonitor.flushPending();
    }
}
