/*
 * Deletes all stored data of one book in a single database transaction. removeBookData hands a
 * BookDataTask to runInTx on the shared session and prints any exception the task throws instead
 * of passing it to the caller.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.DatabaseManager;

/**
 * 
 * 图书数据的操作
 *
 */
public final class BookDataStore {

    /**
     * SingletonHolder
     *
     */
    private static final class SingletonHolder {

        /**
         * 单例实现
         */
        private static final BookDataStore INSTANCE = new BookDataStore();
        
    }
    
    /**
     * 私有构造函数
     */
    private BookDataStore() {
        
    }
    
    /**
     * 获取单例
     * @return BookDataStore
     */
    public static BookDataStore getInstance() {
        // The holder class is only initialized on this first call, and class initialization builds
        // INSTANCE exactly once, even when several threads call at the same time.
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * 删除一个阅读器内部的图书
     * @param contentType 类型
     * @param contentId id
     */
    public final void removeBookData(final Long contentType, final String contentId) {
        try {
            
            // 删除图书相关数据的task
            BookDataTask task =  new BookDataTask(this, contentType, contentId);
            
            // 在数据库事务中执行
            DatabaseManager.getDaoSession().runInTx(task);
            
        } catch (Exception e) {
            
            // 输出异常
            e.printStackTrace();
        }
        
    }
    
}
