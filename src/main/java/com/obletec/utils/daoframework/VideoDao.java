/*
 * Maps PlayRecord entities to the two-column video table through greenDAO's AbstractDao, keyed by
 * the String videoId and also holding a Long videoTime. The column order, VIDEO_ID then
 * VIDEO_TIME, is shared by the Properties ordinals, createTable, bindValues and the cursor
 * readers. Attached entities receive the DaoSession given to the constructor.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO".
*/
public class VideoDao extends AbstractDao<PlayRecord, String> {

    public static final String TABLENAME = "video";

    /**
     * Properties of entity PlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * videoId is the primary key at ordinal 0, so both the key reader and the entity readers
         * start at offset + 0.
         */
        public final static Property videoId = new Property(0, String.class, "video_id", true, "VIDEO_ID");
        public final static Property videoTime = new Property(1, Long.class, "video_time", false, "VIDEO_TIME");
    }

    private DaoSession daoSession;

    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        try{
        	db.execSQL("CREATE TABLE " + constraint + "'video' (" + //
                "'VIDEO_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: video_id
                "'VIDEO_TIME' LONG);"); // 1: video_time
        }catch(Exception ex){
        	// A failed CREATE TABLE is passed on to the caller.
        	throw ex;
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlayRecord entity) {
        // Clears old bindings so a null field is written as NULL rather than a value left from the
        // previous entity.
        stmt.clearBindings();
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            // A null videoId skips this bind and leaves slot 1 NULL. VIDEO_ID is NOT NULL, so
            // SQLite rejects that row rather than this method failing.
            stmt.bindString(1, videoId);
        }
 
        Long videoTime = entity.getVideoTime();
        if (videoTime != null) {
            stmt.bindLong(2, videoTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(PlayRecord entity) {
        if(entity != null) {
            return entity.getVideoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public PlayRecord readEntity(Cursor cursor, int offset) {
        PlayRecord entity = new PlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // videoId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // videoTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlayRecord entity, int offset) {
        // Refreshes both fields in place; a NULL column resets its field to null.
        entity.setVideoId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVideoTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PlayRecord entity, long rowId) {
        // rowId is ignored; the key stays the entity's own videoId.
        return entity.getVideoId();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Unlike ShelfBookmarkSortDao.readKey, checks isNull first and returns null for a NULL
        // VIDEO_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }        
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected void attachEntity(PlayRecord entity) {
        super.attachEntity(entity);
        // After the base hook, gives the entity the session this DAO was built with.
        entity.setDaoSession(daoSession);
    }

}
