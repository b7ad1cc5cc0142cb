/*
 * Holds one DAO master and session pair over AppDatabase's writable connection, created on first
 * use. getDaoSession runs init under the class lock, so a call after release builds a new pair.
 * release drops the session and closes the master's database.
 */
package com.obletec.utils.database;

import com.obletec.utils.database.framework.dao.DaoMaster;
import com.obletec.utils.database.framework.dao.DaoSession;

/**
 * 表征整个应用的数据库管理器
 */
public class DatabaseManager {

    private static volatile DaoMaster daoMaster;
    private static volatile DaoSession daoSession;

    public static void init() {
        if (daoSession == null) {
            synchronized (DatabaseManager.class) {
                if (daoSession == null) {
                    // Closes any master left without a session before a new connection is opened.
                    release();
                    daoMaster = new DaoMaster(AppDatabase.getInstance().getWritableDatabase());
                    daoSession = daoMaster.newSession();
                }
            }
        }
    }


    public static DaoSession getDaoSession() {
        synchronized (DatabaseManager.class) {
            init();
            return daoSession;
        }
    }

    /**
     * 释放数据库资源
     */
    public static synchronized void release() {
        if (daoSession != null) {
            daoSession = null;
        }

        if (daoMaster != null) {
            daoMaster.getDatabase().close();
            daoMaster = null;
        }
    }
}
