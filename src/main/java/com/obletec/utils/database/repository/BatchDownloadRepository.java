package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.BatchDownloadDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 批量下载仓库，封装BatchDownloadDao数据库操作。
 */
public class BatchDownloadRepository {
    /**
     * volatile keeps the double-checked locking in getInstance from handing another thread a
     * partly constructed instance.
     */
    private static volatile BatchDownloadRepository instance = null;
    private BatchDownloadDao dao;

    public static BatchDownloadRepository getInstance() {
        if (instance == null || instance.dao == null) {
            synchronized (BatchDownloadRepository.class) {
                if (instance == null || instance.dao == null) {
                    instance = new BatchDownloadRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Only a database open failure is caught here. Any other exception escapes getInstance with
     * instance still null, so the next call tries again. After a caught failure, dao stays null
     * until the next getInstance call, which tries again too.
     */
    private BatchDownloadRepository() {
        try {
            dao = DatabaseManager.getDaoSession().getBatchDownloadDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        }
    }

    /** 按批次ID删除 */
    public final void deleteByBatchId(String batchId) {
        // Failures are printed and swallowed, so callers get no signal whether any row was
        // removed.
        WhereCondition cond = BatchDownloadDao.Properties.BatchId.eq(batchId);
        try {
            QueryBuilder.internalCreate(dao)
                    .where(cond, new WhereCondition[0])
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
