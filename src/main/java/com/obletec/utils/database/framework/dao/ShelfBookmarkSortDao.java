/*
 * Maps StatRow objects to the four-column shelfbookmarksort table through greenDAO's AbstractDao,
 * keyed by the INTEGER ORDER_NUM column that holds recordId. The Properties ordinals, cursor
 * indexes and bind parameters (one higher) all follow the createTable order: recordId, label,
 * hitCount, totalCount. Because ORDER_NUM is an INTEGER PRIMARY KEY, SQLite assigns it when
 * recordId is left unbound, and updateKeyAfterInsert copies that rowid back into the entity.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.StatRow;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>功能：</b>书架 排序数据库
 */
@NBSInstrumented
public class ShelfBookmarkSortDao extends AbstractDao<StatRow, Long> {

    public static final String TABLENAME = "shelfbookmarksort";

    /**
     * Properties of entity StatRow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property OrderNum = new Property(0, Long.class, "orderNum", true, "ORDER_NUM");
        public final static Property ContentId = new Property(1, String.class, "contentId", false, "CONTENT_ID");
        public final static Property ContentType = new Property(2, Long.class, "contentType", false, "CONTENT_TYPE");
        public final static Property UpdateDate = new Property(3, Long.class, "updateDate", false, "UPDATE_DATE");
    }


    public ShelfBookmarkSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"shelfbookmarksort\" (");
        // INTEGER PRIMARY KEY makes ORDER_NUM the SQLite rowid, so inserting with a null recordId
        // lets SQLite pick the key.
        stringBuilder.append("\"ORDER_NUM\" INTEGER PRIMARY KEY ,"); // 0: recordId
        // CONTENT_ID is NOT NULL, so label is bound and read without a null check.
        stringBuilder.append("\"CONTENT_ID\" TEXT NOT NULL ,"); // 1: label
        stringBuilder.append("\"CONTENT_TYPE\" INTEGER,"); // 2: hitCount
        stringBuilder.append("\"UPDATE_DATE\" INTEGER);"); // 3: totalCount
        String sql = stringBuilder.toString();
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Parameters 1 to 4 take recordId, label, hitCount and totalCount. A null recordId stays
     * unbound after clearBindings, leaving SQLite to choose the key.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StatRow entity) {
        stmt.clearBindings();

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindString(2, entity.getLabel());

        Long hitCount = entity.getHitCount();
        if (hitCount != null) {
            stmt.bindLong(3, hitCount);
        }

        Long totalCount = entity.getTotalCount();
        if (totalCount != null) {
            stmt.bindLong(4, totalCount);
        }
    }

    /**
     * Mirror of the SQLiteStatement overload for greenDAO's DatabaseStatement; both must bind the
     * same values at the same positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StatRow entity) {
        stmt.clearBindings();

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindString(2, entity.getLabel());

        Long hitCount = entity.getHitCount();
        if (hitCount != null) {
            stmt.bindLong(3, hitCount);
        }

        Long totalCount = entity.getTotalCount();
        if (totalCount != null) {
            stmt.bindLong(4, totalCount);
        }
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {

        // The key is cursor column 0, ORDER_NUM; a NULL there gives a null key.
        return cursor.isNull(0 + 0) ? null : cursor.getLong(0 + 0);

    }


    /**
     * Refills an existing StatRow in column order: ORDER_NUM to recordId, CONTENT_ID to label,
     * CONTENT_TYPE to hitCount, UPDATE_DATE to totalCount.
     */
    @Override
    public final void readEntity(Cursor cursor, StatRow entity, int offset) {

        entity.setRecordId(cursor.isNull(0) ? null : cursor.getLong(0));

        entity.setLabel(cursor.getString(0 + 1));

        entity.setHitCount(cursor.isNull(0 + 2) ? null : cursor.getLong(0 + 2));

        entity.setTotalCount(cursor.isNull(0 + 3) ? null : cursor.getLong(0 + 3));

    }

    @Override
    public final StatRow readEntity(Cursor cursor, int offset) {
        StatRow entity = new StatRow(cursor.isNull(0) ? null : cursor.getLong(0), cursor.getString(1), cursor.isNull(2) ? null : cursor.getLong(2), cursor.isNull(3) ? null : cursor.getLong(3));

        return entity;
    }

    @Override
    public final Long getKey(StatRow entity) {
        return entity != null ? entity.getRecordId() : null;
    }

    @Override
    public final boolean hasKey(StatRow entity) {

        return entity.getRecordId() != null;

    }

    /**
     * Writes the rowid SQLite assigned back into recordId and returns it. For example, a row
     * stored as rowid 7 gets recordId 7, and getKey then returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(StatRow entity, long rowId) {

        entity.setRecordId(rowId);
        return rowId;


    }

    /**
     * Tells AbstractDao that StatRow objects may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
