/*
 * Singleton repository for the shelf bookmark sort table, built on a greenDAO DAO taken from the
 * shared DatabaseManager session. Every read and write goes through the one dao field. Each method
 * catches its own exceptions, so callers get an empty list, a blank or null row, or -1 instead of
 * an error. Both delete methods pass a ContentId condition to one private helper, which adds the
 * ContentType match.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.ShelfBookmarkSortDao;
import com.obletec.utils.database.framework.entity.StatRow;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 书签排序表操作类
 */
public class ShelfBookmarkSortRepository {

    /**
     * volatile, so a thread that reads the reference without taking the lock still sees a fully
     * built instance.
     */
    private static volatile ShelfBookmarkSortRepository instance;

    private ShelfBookmarkSortDao dao;

    /**
     * Double-checked locking: the unlocked test skips the lock on the usual path, and the second
     * test under the lock stops two threads that both saw a missing or dao-less instance from each
     * building one.
     */
    public static ShelfBookmarkSortRepository getInstance() {
        if (instance == null || instance.dao == null) {
            synchronized (ShelfBookmarkSortRepository.class) {
                if (instance == null || instance.dao == null) {
                    instance = new ShelfBookmarkSortRepository();
                }
            }
        }
        return instance;
    }

    private ShelfBookmarkSortRepository() {
        try {
            // If this throws, the error is logged and dao stays null. The instance is still stored,
            // and the next getInstance call, seeing the null dao, builds a new one.
            this.dao = DatabaseManager.getDaoSession().getShelfBookmarkSortDao();
        } catch (Exception e) {
            Logger.error("ShelfBookmarkSortDAOBase", e.getMessage());
        }
    }

    /**
     * 查询数据，并按 OrderNum 字段排序返回。
     */
    public final List<StatRow> getAll() {
        List<StatRow> shelfBookmarkSorts = new ArrayList<>();
        try {
            // orderDesc puts the largest OrderNum first; if the query throws, the empty list made
            // above is returned.
            shelfBookmarkSorts = QueryBuilder.internalCreate(this.dao)
                    .orderDesc(ShelfBookmarkSortDao.Properties.OrderNum).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shelfBookmarkSorts;
    }

    /**
     * 按 OrderNum 字段排序后取一条数据。
     */
    public final StatRow findFirst() {
        StatRow shelfBookmarkSort = new StatRow();
        try {
            // limit(1) leaves at most one row, so unique() yields the highest OrderNum row, or
            // null for an empty table; the blank StatRow made above is returned only when the
            // query throws.
            shelfBookmarkSort = QueryBuilder.internalCreate(this.dao)
                    .orderDesc(ShelfBookmarkSortDao.Properties.OrderNum).limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shelfBookmarkSort;
    }

    /**
     * 按 ContentId（key）和 ContentType（typeId）查询一条数据。
     */
    public final StatRow findByKeyAndId(String key, Long typeId) {
        StatRow shelfBookmarkSort = new StatRow();
        try {
            // Both conditions are ANDed. If several rows share the key and type, unique() throws
            // and the blank StatRow is returned instead.
            shelfBookmarkSort = QueryBuilder.internalCreate(this.dao)
                    .where(ShelfBookmarkSortDao.Properties.ContentId.eq(key),
                            new WhereCondition[]{ShelfBookmarkSortDao.Properties.ContentType.eq(typeId)}).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shelfBookmarkSort;
    }

    /**
     * 插入一行数据
     */
    public final long insert(StatRow shelfBookmarkSort) {
        long rowId = -1L;
        try {
            // The -1 set above is kept when the insert throws, which lets callers tell failure
            // from a row id.
            rowId = this.dao.insert(shelfBookmarkSort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 插入多行数据。
     */
    public final void insertAll(List<StatRow> shelfBookmarkSorts) {
        try {
            // insertInTx writes the whole list in one transaction.
            this.dao.insertInTx(shelfBookmarkSorts);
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
     * 按 ContentId（keys）和 ContentType（typeId）删除数据。
     */
    public final void deleteByKeys(Long typeId, List<String> keys) {
        // keys is turned into an array before deleteWhere's try block, so it must not be null.
        this.deleteWhere(typeId, ShelfBookmarkSortDao.Properties.ContentId.in(keys.toArray()));
    }

    /**
     * 按 ContentId（key）和 ContentType（typeId）删除数据。
     */
    public final void deleteByKey(Long typeId, String key) {
        this.deleteWhere(typeId, ShelfBookmarkSortDao.Properties.ContentId.in(new Object[]{key}));
    }

    /**
     * The ContentType match is ANDed with the given condition, so a delete never reaches rows of
     * another type.
     */
    private void deleteWhere(Long typeId, WhereCondition where) {
        WhereCondition condition = ShelfBookmarkSortDao.Properties.ContentType.eq(typeId);
        try {
            // executeDeleteWithoutDetachingEntities runs the SQL delete without removing the
            // matching entities from the DAO's identity scope.
            QueryBuilder.internalCreate(this.dao).where(where, new WhereCondition[]{condition})
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
