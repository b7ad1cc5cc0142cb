/*
 * Forwards tasks to the shared pool held by ThreadPoolManager.
 */
package com.obletec.common.thread;

/**
 * 通用线程池的工具类
 */
public final class ThreadUtils {
    /**
     * 核心线程数量，等于逻辑处理器数量*2+1,最大为8
     */
    public static final int corePoolSize = Runtime.getRuntime()
            .availableProcessors() * 2 + 1 <= 8
            ? Runtime.getRuntime().availableProcessors() * 2 + 1
            : 8;

    /**
     * 使用全局统一的线程池进行出力
     */
    public static void execute(Runnable runnable) {
        // getInstance() is still evaluated, creating the manager on first use, though execute is
        // static and ignores the instance.
        ThreadPoolManager.getInstance().execute(runnable);
    }
    
}
