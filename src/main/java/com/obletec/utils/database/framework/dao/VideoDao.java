package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.KeyValueRow;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "video".
*/
@NBSInstrumented
public class VideoDao extends AbstractDao<KeyValueRow, String> {

    public static final String TABLENAME = "video";

    /**
     * Properties of entity KeyValueRow.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The key column comes first in this table, so the key is read from cursor index 0.
         */
        public final static Property videoId = new Property(0, String.class, "videoId", true, "VIDEO_ID");
        public final static Property videoTime = new Property(1, Long.class, "videoTime", false, "VIDEO_TIME");
    };


    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True makes the call do nothing when the table exists; false makes it fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
		String sqlStr = "CREATE TABLE " + constraint + "\"video\" (" + //
                "\"VIDEO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: videoId
                "\"VIDEO_TIME\" INTEGER);";
        // Casting through Object lets the type test compile, since the two types are unrelated.
        if(!((Object) db instanceof SQLiteDatabase)) db.execSQL(sqlStr);
		else NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sqlStr);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyValueRow entity) {
        // Clearing first keeps a null videoTime as NULL instead of the previous row's value.
        stmt.clearBindings();
 
        // A null videoId leaves the key unbound, so the insert fails on the NOT NULL primary key.
        String videoId = entity.getKey();
        if (videoId != null) {
            stmt.bindString(1, videoId);
        }
 
        Long videoTime = entity.getValue();
        if (videoTime != null) {
            stmt.bindLong(2, videoTime);
        }
    }

    /** Binds the entity's columns to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyValueRow entity) {
        // Mirrors the SQLiteStatement variant; bind indices 1 and 2 must match in both.
        stmt.clearBindings();
 
        String videoId = entity.getKey();
        if (videoId != null) {
            stmt.bindString(1, videoId);
        }
 
        Long videoTime = entity.getValue();
        if (videoTime != null) {
            stmt.bindLong(2, videoTime.longValue());
        }
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final String getKey(KeyValueRow entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** Returns the entity's key after an insert. */
    @Override    
    protected final String updateKeyAfterInsert(KeyValueRow entity, long rowId) {
        // videoId is supplied by the caller, so the key after insert is the entity's own value.
        return entity.getKey();
    }

    /** Creates an entity from the cursor's current row. */
    @Override
    public final KeyValueRow readEntity(Cursor cursor, int offset) {
        // A NULL VIDEO_TIME becomes a null Long rather than 0.
        KeyValueRow entity = new KeyValueRow( //
            cursor.isNull(0) ? null : cursor.getString(0), // videoId
            cursor.isNull(1) ? null : cursor.getLong(1) // videoTime
        );
        return entity;
    }
     
    /** Fills the entity from the cursor's current row. */
    @Override
    public final void readEntity(Cursor cursor, KeyValueRow entity, int offset) {
        entity.setKey(cursor.isNull(0) ? null : cursor.getString(0));
        entity.setValue(cursor.isNull(1) ? null : cursor.getLong(1));
     }
    
    /** Reads the key column of the cursor's current row. */
    @Override
    public final String readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : cursor.getString(0);
    }    

    /** Whether the entity has a key. */
    @Override
    public final boolean hasKey(KeyValueRow entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
