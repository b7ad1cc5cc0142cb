/*
 * Maps BookRecord entities to rows of the bookchapter SQLite table for greenDAO's AbstractDao,
 * keyed by the chapter id string. Each column's ordinal in Properties ties three places together:
 * the column order in CREATE TABLE, the 1-based parameter index in bindValues (ordinal plus one)
 * and the cursor position in readKey and readEntity (offset plus ordinal). The base class calls
 * bindValues when writing and the readers when loading, and attachEntity then hands the shared
 * DaoSession to each entity. Null entity fields are stored as SQL NULL and read back as null.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table bookchapter。
 */ 
public class BookChapterDao extends AbstractDao<BookRecord, String> {

    /**
     * Table name quoted into the CREATE TABLE statement built in createTable.
     */
    public static final String TABLENAME = "bookchapter";

    /**
     * Properties of entity BookRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark CHAPTER_ID as the primary key; getKey, readKey and
         * updateKeyAfterInsert all return this column's value.
         */
        public final static Property chapterId = new Property(0, String.class, "chapter_id", true, "CHAPTER_ID");
        public final static Property chapterName = new Property(1, String.class, "chapter_name", false, "CHAPTER_NAME");
        public final static Property localPath = new Property(2, String.class, "local_path", false, "LOCAL_PATH");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        public final static Property isDownloaded = new Property(4, String.class, "is_downloaded", false, "IS_DOWNLOADED");
        /**
         * The column name keeps the TOTOAL spelling and must match the text in createTable, so
         * that queries built from this property name the real column; the Integer type matches
         * bindLong and getInt below.
         */
        public final static Property totalSize = new Property(5, Integer.class, "totoal_size", false, "TOTOAL_SIZE");
        public final static Property downloadSize = new Property(6, Integer.class, "download_size", false, "DOWNLOAD_SIZE");
        public final static Property contentId = new Property(7, String.class, "content_id", false, "CONTENT_ID");
        public final static Property chapterStatus = new Property(8, String.class, "chapter_status", false, "CHAPTER_STATUS");
    }

    /**
     * Held only to pass on to entities in attachEntity; set once in the constructor.
     */
    private DaoSession daoSession;
    
    public BookChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'bookchapter' (...) and
        // does nothing when the table exists; with false an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        try {
            db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                    "'CHAPTER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: chapterId
                    "'CHAPTER_NAME' TEXT," + // 1: chapterName
                    "'LOCAL_PATH' TEXT," + // 2: localPath
                    "'URL' TEXT," + // 3: url
                    "'IS_DOWNLOADED' TEXT," + // 4: isDownloaded
                    "'TOTOAL_SIZE' INTEGER," + // 5: totalSize
                    "'DOWNLOAD_SIZE' INTEGER," + // 6: downloadSize
                    "'CONTENT_ID' TEXT," + // 7: contentId
                    "'CHAPTER_STATUS' TEXT);"); // 8: chapterStatus
        }
        catch(RuntimeException err) {
            // A failure is printed and then passed on, so the caller knows the table was not
            // created.
            err.printStackTrace();
            throw err;
        }
    }

 
    @Override
    protected void bindValues(SQLiteStatement stmt, BookRecord entity) {
        // Clearing first makes every parameter skipped below for a null field bind as SQL NULL,
        // rather than keep a value bound for an earlier entity.
        stmt.clearBindings();
 
        String chapterId = entity.getChapterId();
        if(chapterId != null) {
            // Parameter indexes are the Properties ordinal plus one, because SQLite parameters
            // start at 1 while ordinals start at 0.
            stmt.bindString(1, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if(chapterName != null) {
            stmt.bindString(2, chapterName);
        }
 
        String localPath = entity.getLocalPath();
        if(localPath != null) {
            stmt.bindString(3, localPath);
        }
 
        String url = entity.getUrl();
        if(url != null) {
            stmt.bindString(4, url);
        }
 
        String isDownloaded = entity.getIsDownloaded();
        if(isDownloaded != null) {
            stmt.bindString(5, isDownloaded);
        }
 
        Integer totalSize = entity.getTotalSize();
        if(totalSize != null) {
            // totalSize, ordinal 5, goes to parameter 6; the Integer is unboxed only after the
            // null check, so a null size is stored as NULL instead of throwing.
            stmt.bindLong(6, totalSize);
        }
 
        Integer downloadSize = entity.getDownloadSize();
        if(downloadSize != null) {
            stmt.bindLong(7, downloadSize);
        }
 
        String contentId = entity.getContentId();
        if(contentId != null) {
            stmt.bindString(8, contentId);
        }
        
        String chpaterStatus = entity.getChapterStatus();
        if(chpaterStatus != null) {
            // chapterStatus, ordinal 8, is the ninth and last parameter.
            stmt.bindString(9, chpaterStatus);
        }
    }
 
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, giving null when it is NULL; offset is where this table's
        // columns begin in the cursor row.
        String chapterId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        return chapterId;
    }
 
    /** @inheritdoc */
    @Override
    public BookRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinals 0 to 8, each read at offset plus its ordinal; NULL
        // columns become null and the two integer columns become boxed Integers. With offset 0,
        // the download size comes from column 6.
        BookRecord entity = new BookRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), 
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), 
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), 
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookRecord entity, int offset) {
    	// Same column-to-field mapping as the constructor above, but it overwrites the fields of
    	// an existing entity in place.
    	entity.setChapterId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    	entity.setChapterName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    	entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    	entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    	entity.setIsDownloaded(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    	entity.setTotalSize(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    	entity.setDownloadSize(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    	entity.setContentId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    	entity.setChapterStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BookRecord entity, long rowId) {
        // The key is the chapter id set by the caller, so the SQLite rowId from the insert is not
        // used.
        return entity.getChapterId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BookRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getChapterId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base class that entities of this table may be updated in place.
        return true;
    }
    
    @Override
    protected void attachEntity(BookRecord entity) {
        // The base class's attach handling runs first, then the entity receives the session held
        // by this DAO.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

}
