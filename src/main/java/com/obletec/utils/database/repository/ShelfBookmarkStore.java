/*
 * Keeps the shelf bookmark rows (SyncRow entities) through greenDAO: full and recent lists,
 * lookups by FolderId, ContentId or BookmarkId, counts, inserts, insert-or-replace updates and
 * several kinds of delete. getInstance shares one store and rebuilds it whenever the cached one
 * has no dao. replaceBookmarks hands ShelfBookmarkReplaceTask to runInTx, which calls
 * clearAllBookmarks and insertBookmark from this class. Every method catches its own exception,
 * prints it, and falls back to an empty list, null, true, -1 or no effect.
 */
package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.ShelfBookmarkDao;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 
 * 书签管理类
 *
 */
public class ShelfBookmarkStore {

    /**
     * 缓存与数据库连接的Dao对象
     */
    private ShelfBookmarkDao dao;

    /**
     * ShelfBookmarkStore实例
     */
    private static volatile ShelfBookmarkStore instance = null;

    /**
     * 构造函数
     */
    private ShelfBookmarkStore() {
    	
        // Cannot-open and locked errors leave dao null, and any other error escapes and leaves
        // instance null. Either way the next getInstance call retries.
        try {
            
            // dao
            this.dao = DatabaseManager.getDaoSession().getShelfBookmarkDao();
            
        } catch (SQLiteCantOpenDatabaseException e) {
            
            // 打印日志
            Logger.error("ShelfBookmarkDAOBase", e.getMessage());
            
        } catch (SQLiteDatabaseLockedException e2) {
            
            // 打印日志
            Logger.error("ShelfBookmarkDAOBase", e2.getMessage());
        }
    }
    
    /**
     * 获取ShelfBookmarkStore实例(双重检查锁定)
     * @return ShelfBookmarkStore实例
     */
    public static ShelfBookmarkStore getInstance() {
        
        // Double check: the unlocked test lets a working store through without locking. The locked
        // test makes sure only one thread replaces a store whose dao is missing.
        if (instance == null || instance.dao == null) {
            
            synchronized (ShelfBookmarkStore.class) {
                
                if (instance == null || instance.dao == null) {
                    
                    instance = new ShelfBookmarkStore();
                }
            }
        }
        return instance;
    }

    /**
     * 查询到所有行
     * @return session
     */
    public final List<SyncRow> findAllBookmarks() {
        
        // 定义一个返回结果对象
        List<SyncRow> session = new ArrayList<SyncRow>();
        
        // The one-element property array sorts the full table by ContentId, ascending.
        try {
            
            // 属性
            Property[] and = { ShelfBookmarkDao.Properties.ContentId };
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.orderAsc(and).list();
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
        return session;
        
    }

    /**
     * 查询最多500条记录
     * @return 查询到的行
     */
    public final List<SyncRow> findRecentBookmarks() {
        
        // 定义一个返回结果对象
        List<SyncRow> session = new ArrayList<SyncRow>();
        
        // The limit applies after the descending sort, so the 500 rows with the highest
        // UpdateOrder come back, highest first; with 700 rows, for example, the 200 lowest are
        // left out.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.limit(500).orderDesc(ShelfBookmarkDao.Properties.UpdateOrder).list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 查询到所有行
     * @param syncStartTime 查询值
     * @return session
     */
    public final List<SyncRow> findBookmarksByKey(final String syncStartTime) {
        
        // 定义一个返回结果对象
        List<SyncRow> session = new ArrayList<SyncRow>();
        
        try {
            
            // 等于查询
            Property p = ShelfBookmarkDao.Properties.FolderId;
            // syncStartTime is compared with the FolderId column, and every matching row is
            // returned in no set order.
            WhereCondition whereCondition = p.eq(syncStartTime);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.where(whereCondition).list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }

    /**
     * 根据contentId查询一条记录
     * @param contentId contentId
     * @return session
     */
    public final SyncRow findBookmarkById(final String contentId) {
        
        // 定义一个返回结果对象
        SyncRow session = null;
        
        try {
            
            // 等于查询
            Property p = ShelfBookmarkDao.Properties.ContentId;
            // unique() throws if several rows share the ContentId, so that case returns null, like
            // a missing row.
            WhereCondition whereCondition = p.eq(contentId);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询单条
            session = qb.where(whereCondition).unique();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 判断是否存在该书签，查询出错时返回true
     * @param bookId 内容key
     * @return 是否存在
     */
    public final boolean hasBookmarkByKey(final String bookId) {
        
        // 定义一个返回结果对象
        boolean session = true;
        
        // Counts rows whose BookmarkId equals bookId. A count of 1 or more gives true and 0 gives
        // false, while an exception keeps the initial true.
        try {
        	
            // 等于查询
            Property p = ShelfBookmarkDao.Properties.BookmarkId;
            WhereCondition whereCondition = p.eq(bookId);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            long size = qb.where(whereCondition).count();
            
            if (size > 0) {
                session = true;
            } else {
                session = false;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }

    /**
     * 判断是否存在该内容的书签，查询出错时返回true
     * @param bookId 内容key
     * @return 是否存在
     */
    public final boolean hasBookmarkById(final String bookId) {
        
        // 定义一个返回结果对象
        boolean session = true;
        
        // Same count test but on ContentId, so this can give true for a content id that
        // findBookmarkById returns null for, when two rows share it.
        try {
        	
            // 等于查询
            Property p = ShelfBookmarkDao.Properties.ContentId;
            WhereCondition whereCondition = p.eq(bookId);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            long size = qb.where(whereCondition).count();
            
            if (size > 0) {
                session = true;
            } else {
                session = false;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 查询总行数
     * @return 行数，出错时为-1
     */
    public final long countBookmarks() {
        
        // 定义一个返回结果对象
        long session = -1;
        
        // Unlike the has methods, a failure here shows as -1, which a caller can tell apart from
        // the 0 of an empty table.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询行数
            session = qb.count();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 添加一条记录至数据库
     * @param syncEntity syncEntity
     * @return id
     */
    public final long insertBookmark(final SyncRow syncEntity) {
        
        // Plain insert: a row whose key already exists fails and gives -1, unlike updateBookmark,
        // which overwrites it.
        long status = -1;
        
        try {
            
            // 添加至数据库
            status = this.dao.insert(syncEntity);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
        return status;
    }
    
    /**
     * 插入列表
     * @param list list
     */
    public final void insertBookmarks(final List<SyncRow> list) {
        
        // insertInTx adds all rows in one transaction, so one failing row rolls back every row of
        // this call.
        try {

            // 插入列表
            this.dao.insertInTx(list);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 清空旧的书签再添加新的书签
     * @param bookmarks bookmarks
     */
    public final void replaceBookmarks(final List<SyncRow> bookmarks) {
        
        // The clear and the inserts run in one transaction and commit together. Throwable is
        // caught, so errors thrown by the task are printed too.
        try {
            
            // 删除所有行再插入
            ShelfBookmarkReplaceTask task =  new ShelfBookmarkReplaceTask(this, bookmarks);

            // 在数据库事务中执行
            DatabaseManager.getDaoSession().runInTx(task);
            
        } catch (Throwable e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 删除一条
     * @param syncEntity syncEntity
     */
    public final void deleteBookmark(final SyncRow syncEntity) {
        
        try {

            // 删除行
            this.dao.delete(syncEntity);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }

    /**
     * 更新列表
     * @param bookmarkUpdates bookmarkUpdates
     */
    public final void updateBookmarks(final List<SyncRow> bookmarkUpdates) {
        
        // insertOrReplaceInTx writes the whole list in one transaction, replacing rows with
        // matching keys and adding the rest.
        try {
        	
            // 批量写入
            this.dao.insertOrReplaceInTx(bookmarkUpdates);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }

    /** Writes one changed bookmark over its row (or adds it). */
    public final void updateBookmark(final SyncRow bookmark) {
        try {
            // insertOrReplace writes over a row with the same key or adds a new one, so this works
            // whether or not the bookmark was stored before.
            this.dao.insertOrReplace(bookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Same as updateBookmark. */
    public final void saveBookmark(final SyncRow bookmark) {
        updateBookmark(bookmark);
    }

    /**
     * 重置书签修改标志
     * @param contentId contentId
     */
    public final void resetBookmarkByKey(final String contentId) {
        
        // The argument, though named contentId, is compared with BookmarkId, the same column
        // hasBookmarkByKey checks.
        try {
        	
            // 等于查询
            Property p = ShelfBookmarkDao.Properties.BookmarkId;
            WhereCondition whereCondition = p.eq(contentId);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询
            SyncRow syncRow = qb.where(whereCondition).unique();

            // A missing row, or several rows for one BookmarkId (unique() throws), changes
            // nothing. Otherwise Text13 is set to the empty string and the whole row is written
            // back through updateBookmark.
            if (null != syncRow) {
            	syncRow.setText13("");
            	this.updateBookmark(syncRow);
            }
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 根据主键删除
     * @param contentCode contentCode
     */
    public final void deleteBookmarksByKey(final String contentCode) {
        
        // deleteByKey removes only the row whose primary key equals contentCode.
        try {

            // 删除行
            this.dao.deleteByKey(contentCode);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }

    /**
     * 根据主键列表删除
     * @param ids ids
     */
    public final void deleteBookmarksByIds(final List<String> ids) {
        
        // deleteByKeyInTx deletes all listed keys in one transaction.
        try {

            // 删除行
            this.dao.deleteByKeyInTx(ids);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }

    /**
     * 清除特殊数据
     */
    public final void deleteSpecialBookmarks() {
        
        // 条件构造
        WhereCondition b1 =  ShelfBookmarkDao.Properties.User.notEq("99999");
        WhereCondition b2 =  ShelfBookmarkDao.Properties.User.notEq("88888");
        WhereCondition b3 =  ShelfBookmarkDao.Properties.User.notEq("77777");
        
        // The three conditions are joined with AND, so only rows whose User differs from all three
        // values are deleted, and rows whose User equals any of them are kept. A row with a null
        // User also stays, since a SQL comparison with NULL is never true.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<SyncRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 直接删除
            qb.where(b1, b2, b3).buildDelete().executeDeleteWithoutDetachingEntities();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * 清空所有的书签
     */
    public final void clearAllBookmarks() {
        
        // deleteAll empties the table; ShelfBookmarkReplaceTask calls this before refilling it.
        try {
        	
            // 删除所有
            this.dao.deleteAll();
            
        } catch (Exception e) {
        	
            // 输出异常
            e.printStackTrace();
        }
        
    }
    
}
