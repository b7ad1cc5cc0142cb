package com.obletec.utils.stat;

/** 插件下载的统计: 当前的事件类型. */
public final class StatManager {

    public static final StatManager sInstance = new StatManager();

    /** 最近一次统计的事件类型 */
    public int eventType;

    private StatManager() {
    }

    public static StatManager getInstance() {
        return sInstance;
    }
}
