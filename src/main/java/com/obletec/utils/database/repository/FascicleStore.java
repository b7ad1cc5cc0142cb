/*
 * Reads, writes and deletes fascicle rows through greenDAO, matching them by contentId for a whole
 * book or by fascicleId for one row. getInstance shares one store and rebuilds it while its dao is
 * missing. Every method wraps its database work in try/catch, prints the exception, and returns an
 * empty list, null or -1 in place of a result. deleteByBookId is the step BookDataTask runs inside
 * the book-removal transaction, and the last four methods only forward to the others under other
 * names.
 */
package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.FascicleDao;
import com.obletec.utils.database.framework.entity.FascicleEntity;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 
 * 章节信息存储类
 *
 */
public class FascicleStore {
    
    /**
     * 缓存与数据库连接的Dao对象
     */
    private FascicleDao dao;

    /**
     * FascicleStore实例
     */
    private static volatile FascicleStore instance;

    /**
     * 构造函数
     */
    private FascicleStore() {
        try {
            // Only cannot-open and locked errors are caught. The instance is then cached with a
            // null dao, so its calls fail inside their own try and return their default, until
            // the next getInstance call tries again.
            this.dao = DatabaseManager.getDaoSession().getFascicleDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            Logger.error("FascicleDAOBase", e.getMessage());
        } catch (SQLiteDatabaseLockedException e2) {
            Logger.error("FascicleDAOBase", e2.getMessage());
        }
    }
    
    /**
     * 获取FascicleStore实例(双重检查锁定)
     * @return FascicleStore实例
     */
    public static FascicleStore getInstance() {
        // The outer check skips the lock once a store with a dao exists. The check is repeated
        // under the lock because another thread may have built the store while this one waited.
        if (instance == null || instance.dao == null) {
            synchronized (FascicleStore.class) {
                if (instance == null || instance.dao == null) {
                    instance = new FascicleStore();
                }
            }
        }
        // instance is volatile, so a thread reading it here sees the store fully built.
        return instance;
    }
    
    /**
     * 给定一个BookKey查询到所有的Fascicle
     * @param contentKey 内容key
     * @return 查询到所有的行
     */
    public final List<FascicleEntity> findAllByBookId(final String contentKey) {
        
        // 等于查询
        Property p = FascicleDao.Properties.contentId;
        WhereCondition whereCondition = p.eq(contentKey);
        
        // 定义查询结果集
        List<FascicleEntity> session = new ArrayList<FascicleEntity>();
        
        // With no order clause the rows come back in the order SQLite returns them. An exception
        // leaves the empty list, which looks the same as a book with no fascicles.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FascicleEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.where(whereCondition).list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 根据章节key查询一条Fascicle
     * @param contentKey 章节key
     * @return 查询到的行，没有则为null
     */
    public final FascicleEntity findFirstByKey(final String contentKey) {
        
        // 等于查询
        Property p = FascicleDao.Properties.fascicleId;
        WhereCondition whereCondition = p.eq(contentKey);
        
        // 定义查询结果
        FascicleEntity session = null;
        
        // unique() throws when more than one row matches, so two rows sharing a fascicleId end in
        // the catch and return null, the same as no match.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FascicleEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询单条
            session = qb.where(whereCondition).unique();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 添加一条记录至数据库
     * @param fascicle fascicle
     * @return 插入id
     */
    public final long insertFascicle(final FascicleEntity fascicle) {
        // -1 means failure. Otherwise insertOrReplace returns the row id and overwrites a row with
        // the same key instead of failing on it.
        long status = -1;
        try {
            // 添加至数据库
            status = this.dao.insertOrReplace(fascicle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 插入列表
     * @param fascicleList fascicleList
     */
    public final void insertFascicles(final List<FascicleEntity> fascicleList) {
        
        // insertOrReplaceInTx writes the whole list in one transaction, so a failure part way
        // rolls back the rows already written by this call.
        try {
            
            // 开始插入
            this.dao.insertOrReplaceInTx(fascicleList);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 按条件删除
     * @param where where sql
     */
    public final void deleteAllWhere(final String where) {
        
        // The string is appended to the WHERE clause as raw SQL with no bound arguments, so it
        // must use the table's column names and quote its own values.
        WhereCondition whereCondition = new WhereCondition.StringCondition(where);
        
        // executeDeleteWithoutDetachingEntities deletes in SQL only; entities already loaded into
        // the dao's identity scope stay there.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FascicleEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 直接删除
            qb.where(whereCondition).buildDelete().executeDeleteWithoutDetachingEntities();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 根据BookId删除章节
     * @param bookId bookId
     */
    public final void deleteByBookId(final String bookId) {

        // Deletes every row whose contentId equals bookId. When BookDataTask calls this inside its
        // transaction, any exception is printed here and is not passed out to that transaction.
        try {
            
            // 条件构造
            WhereCondition b1 = FascicleDao.Properties.contentId.eq(bookId);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FascicleEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 直接删除
            qb.where(b1).buildDelete().executeDeleteWithoutDetachingEntities();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * 根据内容ID和章节ID删除
     * @param contentId 内容ID
     * @param fascicleId 章节id
     */
    public final void deleteByBookIdAndKey(final String contentId, final String fascicleId) {
        
        // Both conditions go to one where call, which joins them with AND, so only rows matching
        // both the book and the fascicle id are deleted.
        try {
            
            // 条件构造
            WhereCondition b1 = FascicleDao.Properties.contentId.eq(contentId);
            WhereCondition b2 = FascicleDao.Properties.fascicleId.eq(fascicleId);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FascicleEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 直接删除
            qb.where(b1, b2).buildDelete().executeDeleteWithoutDetachingEntities();
            
        } catch (Exception e) {
            
            // 打印异常
            e.printStackTrace();
        }
        
    }


    // ===== BookDatabaseManager 所用的名字 =====

    public final List<FascicleEntity> queryByBookId(final String bookId) {
        // These methods keep other method names working and forward unchanged, so their results
        // and failure values are those of the methods they call.
        return findAllByBookId(bookId);
    }

    /** 按分册 (章节) key 查一行 */
    public final FascicleEntity queryByChapterId(final String chapterKey) {
        return findFirstByKey(chapterKey);
    }

    public final long insert(final FascicleEntity fascicle) {
        return insertFascicle(fascicle);
    }

    public final void insertAll(final List<FascicleEntity> fascicles) {
        insertFascicles(fascicles);
    }
}
