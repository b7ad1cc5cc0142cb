/*
 * Does the same work as RecordCheckRunnable. WelcomeHandler creates it at countdown end and posts
 * it to LooperThread instead of loading inline in handleMessage.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 由WelcomeHandler异步执行的引导配置加载任务。
 */
final class RecordCheckTask implements Runnable {

    /**
     * WelcomeHandler引用。
     */
    final WelcomeHandler handler;
    
    /**
     * 构造方法。
     * 
     * @param welcomeHandler WelcomeHandler实例
     */
    RecordCheckTask(WelcomeHandler welcomeHandler){
        this.handler = welcomeHandler;
    }
    
    /**
     * 异步执行内容。
     */
    @Override
    public final void run() {
        // The stored handler is not needed for the load; a new manager is created per run.
        new HomePageGuideManager().loadGuideConfig();
    }
}
