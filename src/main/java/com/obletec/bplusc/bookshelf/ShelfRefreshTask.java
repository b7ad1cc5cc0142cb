package com.obletec.bplusc.bookshelf;

import com.obletec.utils.AppConfig;

/**
 * 书架刷新异步任务。
 */
final class ShelfRefreshTask implements Runnable {

    /**
     * 初始化器引用。
     */
    final BookShelfInitializer owner;
    
    /**
     * 构造方法。
     * 
     * @param initializer 书架初始化器
     */
    ShelfRefreshTask(BookShelfInitializer initializer) {
        this.owner = initializer;
    }
    
    /**
     * 异步任务执行内容。
     */
    @Override
    public final void run() {
        // Steps run in order: the config, then the old pushes, then the local shelf data. The bare getContext
        // calls discard their result.
        BookShelfInitializer.initConfig(AppConfig.getContext());
        AppConfig.getContext();
        BookShelfInitializer.clearGexinPushData();
        AppConfig.getContext();
        BookShelfInitializer.initLocalBookShelfData();
    }
}
