/*
 * Maps ShelfBookmarkSort entities to rows of the shelfbookmarksort table through greenDAO's
 * AbstractDao, keyed by the Long orderNum. The base class calls bindValues to fill insert and
 * update statements, and calls readEntity and readKey to turn cursor rows back into entities. All
 * of these share one column order (ORDER_NUM, CONTENT_ID, CONTENT_TYPE, UPDATE_DATE), which is
 * fixed by the Properties ordinals and by createTable. Each entity the DAO attaches receives the
 * DaoSession passed to the constructor.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SHELFBOOKMARKSORT".
*/
public class ShelfBookmarkSortDao extends AbstractDao<ShelfBookmarkSort, Long> {

    public static final String TABLENAME = "shelfbookmarksort";

    /**
     * Properties of entity ShelfBookmarkSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make orderNum the primary key. Each ordinal must match the
         * statement slot in bindValues (ordinal + 1) and the cursor index in readEntity (offset +
         * ordinal).
         */
        public final static Property orderNum = new Property(0, Long.class, "orderNum", true, "ORDER_NUM");
        public final static Property contentId = new Property(1, String.class, "contentId", false, "CONTENT_ID");
        public final static Property contentType = new Property(2, Long.class, "contentType", false, "CONTENT_TYPE");
        public final static Property updateDate = new Property(3, Long.class, "updateDate", false, "UPDATE_DATE");
    }

    /**
     * attachEntity hands this session to each entity.
     */
    private DaoSession daoSession;

    public ShelfBookmarkSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes CREATE fail. The exception is printed
        // and passed on to the caller.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        try{
        	db.execSQL("CREATE TABLE " + constraint + "'shelfbookmarksort' (" + //
                "'ORDER_NUM' LONG PRIMARY KEY ," + // 0: orderNum
                "'CONTENT_ID' TEXT NOT NULL ," + // 1: contentId
                "'CONTENT_TYPE' LONG ," + // 2: contentType
                "'UPDATE_DATE' LONG);"); // 3: updateDate
        }catch(Exception ex){
        	ex.printStackTrace();
        	throw ex;
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ShelfBookmarkSort entity) {
        // The same statement can be reused across entities, and a null field skips its bind below.
        // Clearing first makes a skipped slot NULL rather than the value bound for an earlier
        // entity.
        stmt.clearBindings();
 
        Long orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindLong(1, orderNum);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            // A null contentId leaves slot 2 NULL, and the NOT NULL constraint on CONTENT_ID then
            // rejects the row.
            stmt.bindString(2, contentId);
        }
 
        Long contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(3, contentType);
        }
 
        Long updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(4, updateDate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ShelfBookmarkSort entity) {
        if(entity != null) {
            return entity.getOrderNum();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public ShelfBookmarkSort readEntity(Cursor cursor, int offset) {
        ShelfBookmarkSort entity = new ShelfBookmarkSort( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // orderNum
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // contentType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // updateDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShelfBookmarkSort entity, int offset) {
        // Refills an existing entity in place using the same offsets as the constructor form. A
        // NULL column sets its field to null rather than keeping the old value.
        entity.setOrderNum(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentType(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUpdateDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ShelfBookmarkSort entity, long rowId) {
        // The SQLite rowId is ignored, so the key after insert is whatever orderNum the caller
        // set, null included.
        return entity.getOrderNum();
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads ORDER_NUM at offset + 0 with no isNull check, unlike the entity readers.
        return cursor.getLong(offset + 0);
    }        
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected void attachEntity(ShelfBookmarkSort entity) {
        super.attachEntity(entity);
        // After the base hook runs, gives the entity the session this DAO was built with.
        entity.setDaoSession(daoSession);
    }

}
