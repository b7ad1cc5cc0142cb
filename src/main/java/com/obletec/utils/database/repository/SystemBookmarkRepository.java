/*
 * Singleton repository for the system bookmark (history) table, with the same getInstance pattern
 * as the other repositories, which rebuilds the instance while dao is null. Reads return an empty
 * list or null on error, and writes print and swallow exceptions. save chooses between insert and
 * update by first looking up the row's content id. replaceAll hands the clear-and-refill work to
 * SystemBookmarkReplaceTask inside a session transaction.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.SystemBookmarkDao;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 历史记录操作类
 */
public class SystemBookmarkRepository {

    private static volatile SystemBookmarkRepository instance;

    private SystemBookmarkDao dao;

    public static SystemBookmarkRepository getInstance() {
        if (instance == null || instance.dao == null) {
            synchronized (SystemBookmarkRepository.class) {
                if (instance == null || instance.dao == null) {
                    instance = new SystemBookmarkRepository();
                }
            }
        }
        return instance;
    }

    private SystemBookmarkRepository() {
        try {
            this.dao = DatabaseManager.getDaoSession().getSystemBookmarkDao();
        } catch (Exception e) {
            Logger.error("SystemBookmarkDAOBase", e.getMessage());
        }
    }

    /**
     * 查询数据，并按 updateOrder 字段排序返回。
     */
    public final List<CacheRow> getAll() {
        List<CacheRow> systemBookmarks = new ArrayList<>();
        try {
            // At most 30 rows come back, largest updateOrder first; an empty list is returned on
            // error.
            systemBookmarks = QueryBuilder.internalCreate(this.dao).limit(30).orderDesc(SystemBookmarkDao.Properties.updateOrder).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemBookmarks;
    }

    /**
     * 按 contentId（key）查询一条数据，出错时返回 null。
     */
    public final CacheRow findByKey(String key) {
        CacheRow systemBookmark = null;
        try {
            // new WhereCondition[0] adds no extra conditions. If several rows share the contentId,
            // unique() throws and null is returned.
            systemBookmark = QueryBuilder.internalCreate(this.dao).where(SystemBookmarkDao.Properties.contentId.eq(key), new WhereCondition[0]).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemBookmark;
    }

    /**
     * 按 systemBookmark.getText2() 查询，不存在则插入，否则更新。
     */
    public final long save(CacheRow systemBookmark) {
        try {
            // getText2() is the contentId lookup key; tmp only decides between insert and update.
            CacheRow tmp = this.findByKey(systemBookmark.getText2());
            if (tmp == null) {
                if (this.insert(systemBookmark) == -1L) {
                    return -1L;
                }
            } else {
                // update writes the passed object, not tmp, so it must carry the existing row's
                // primary key.
                this.dao.update(systemBookmark);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }

        // Returns 1 when the insert or update succeeded, and -1 when it failed.
        return 1L;
    }

    public final long insert(CacheRow systemBookmark) {
        long rowId = -1L;
        try {
            // -1 is returned when the insert throws; save relies on this value to detect failure.
            rowId = this.dao.insert(systemBookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 先全表删除，然后插入新的多条数据。
     */
    public final void replaceAll(List<CacheRow> systemBookmarks) {
        try {
            // Exceptions from getting the session or running the transaction are printed and
            // swallowed, so callers get no signal of failure.
            DatabaseManager.getDaoSession().runInTx(new SystemBookmarkReplaceTask(this, systemBookmarks));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void update(CacheRow systemBookmark) {
        try {
            this.dao.update(systemBookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空该表数据。
     */
    public final void clearAll() {
        try {
            this.dao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 key 删除数据。
     */
    public final void deleteByKey(String key) {
        try {
            // deleteByKey removes by the DAO's primary key, unlike findByKey, which matches the
            // contentId column.
            this.dao.deleteByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
