/*
 * greenDAO data access object that maps ReadDuration entities to the READ_DURAION table.
 * createTable builds the eight-column schema, the bindValues overloads write an entity into an
 * insert or update statement, and the readEntity methods rebuild one from a cursor row. Column
 * positions must agree across all of these: bind parameter n is cursor column n-1. The id column
 * is SQLite's row id, so an entity inserted with a null id gets a new key, which
 * updateKeyAfterInsert writes back.
 */
package com.obletec.reader.readduration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class ReadDuraionDao extends AbstractDao {

    public static final String TABLENAME = "READ_DURAION";

    /**
     * Properties of entity ReadDuraion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column's position and matches the fixed cursor
         * indexes used in readEntity. The true flag marks id as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property chapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property pageOrder = new Property(3, String.class, "pageOrder", false, "PAGE_ORDER");
        public final static Property startTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property stopTime = new Property(5, String.class, "stopTime", false, "STOP_TIME");
        public final static Property isOnline = new Property(6, Boolean.class, "isOnline", false, "IS_ONLINE");
        /**
         * durationType is a primitive int, matching the NOT NULL column created below.
         */
        public final static Property durationType = new Property(7,
            int.class,
            "durationType",
            false,
            "DURATION_TYPE");
    };

    public ReadDuraionDao(DaoConfig config, ReadDurationDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // Only DURATION_TYPE is NOT NULL. Every other column may hold NULL, matching the entity's
        // nullable wrapper and String fields.
        String sql="CREATE TABLE " + "\"READ_DURAION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"CHAPTER_ID\" TEXT," + // 2: chapterId
                "\"PAGE_ORDER\" TEXT," + // 3: pageOrder
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"STOP_TIME\" TEXT," + // 5: stopTime
                "\"IS_ONLINE\" INTEGER," + // 6: isOnline
                "\"DURATION_TYPE\" INTEGER NOT NULL );"; // 7: durationType
		// When the database is a plain SQLiteDatabase, the statement goes through the NBS
		// instrumentation helper instead of a direct execSQL call.
		if (!((Object) db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
		}
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Object o) {
        ReadDuration entity = (ReadDuration) o;
        // Statements are reused, so clearing first matters. A field skipped below because it is
        // null then binds as NULL instead of keeping a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves this parameter NULL, and the INTEGER PRIMARY KEY column then takes
            // a new row id.
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }
 
        String pageOrder = entity.getPageOrder();
        if (pageOrder != null) {
            stmt.bindString(4, pageOrder);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String stopTime = entity.getStopTime();
        if (stopTime != null) {
            stmt.bindString(6, stopTime);
        }

        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            // Booleans are stored as 1 or 0.
            stmt.bindLong(7, isOnline ? 1L: 0L);
        }
        
        // durationType is always bound, because it is a primitive and its column is NOT NULL.
        stmt.bindLong(8, entity.getDurationType());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, for a raw SQLiteStatement. A
     * change to one must be made to the other too.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object o) {
        ReadDuration entity = (ReadDuration) o;
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }
 
        String pageOrder = entity.getPageOrder();
        if (pageOrder != null) {
            stmt.bindString(4, pageOrder);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String stopTime = entity.getStopTime();
        if (stopTime != null) {
            stmt.bindString(6, stopTime);
        }
 
        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            stmt.bindLong(7, isOnline ? 1L: 0L);
        }

        stmt.bindLong(8, entity.getDurationType());
    }

    /** Reads the key column of the current cursor row. */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // offset is ignored and the key is always column 0, so the cursor's first columns must be
        // this table's, in declared order.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /** Creates an entity from the current cursor row. */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order. isOnline becomes true for any non-zero stored
        // value.
        ReadDuration entity = new ReadDuration( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // bookId
            cursor.isNull(2) ? null : cursor.getString(2), // chapterId
            cursor.isNull(3) ? null : cursor.getString(3), // pageOrder
            cursor.isNull(4) ? null : cursor.getString(4), // startTime
            cursor.isNull(5) ? null : cursor.getString(5), // stopTime
            cursor.isNull(6) ? null : cursor.getShort(6) != 0, // isOnline
            cursor.getInt(7) // durationType
        );
        return entity;
    }
     
    /** Fills the given entity from the current cursor row. */
    @Override
    public final void readEntity(Cursor cursor, Object o, int offset) {
        ReadDuration entity = (ReadDuration) o;
        // Fills an existing entity using the same column rules as the constructor-based read.
        entity.setId(cursor.isNull(0) ? null : cursor.getLong(0));
        entity.setBookId(cursor.isNull(1) ? null : cursor.getString(1));
        entity.setChapterId(cursor.isNull(2) ? null : cursor.getString(2));
        entity.setPageOrder(cursor.isNull(3) ? null : cursor.getString(3));
        entity.setStartTime(cursor.isNull(4) ? null : cursor.getString(4));
        entity.setStopTime(cursor.isNull(5) ? null : cursor.getString(5));
        entity.setIsOnline(cursor.isNull(6) ? null : cursor.getShort(6) != 0);
        entity.setDurationType(cursor.getInt(7));
     }
    
    /** Takes the row id SQLite gave the inserted entity as its id. */
    @Override
    protected final Object updateKeyAfterInsert(Object o, long rowId) {
        ((ReadDuration) o).setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public final Object getKey(Object o) {
        ReadDuration entity = (ReadDuration) o;
        // Unlike getKeyVerified, this accepts a null entity and returns a null key for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final Object getKeyVerified(Object o) {
        return ((ReadDuration) o).getId();
    }

    /** @inheritdoc */
    @Override
    public final boolean hasKey(Object o) {
        // A null id counts as having no key.
        return ((ReadDuration) o).getId() != null;
    }

}
