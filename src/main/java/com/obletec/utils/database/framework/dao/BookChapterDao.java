/*
 * Maps BookChapter objects to and from the SQLite table bookchapter through greenDAO. Properties
 * gives each column an ordinal, a Java type and a column name. createTable builds the matching
 * schema. Both bindValues overloads write an entity's fields into statement parameters at ordinal
 * plus one, and readKey and the two readEntity methods read them back by the same ordinals. The
 * chapter id is a TEXT primary key that the caller supplies, so updateKeyAfterInsert, getKey and
 * hasKey all take it from the entity's chapterId and never from SQLite's row id. A column that is
 * added, removed or moved must change at the same position in each of these places.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.BookChapter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@NBSInstrumented
public class BookChapterDao extends AbstractDao<BookChapter, String> {

    /**
     * DaoConfig reads this field by reflection to get the table name for the SQL greenDAO builds,
     * so it must equal the quoted name createTable uses.
     */
    public static final String TABLENAME = "bookchapter";

    /**
     * Properties of entity BookChapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties implements PropertyAliases {
        /**
         * Each Property takes an ordinal, a Java type, a property name, a primary-key flag and a
         * column name. The ordinal is the cursor index in readEntity and one less than the bind
         * index in bindValues, and the column name must match createTable. chapterId is the only
         * key, which matches the DAO's String key type.
         */
        public final static Property chapterId = new Property(0, String.class, "chapter_id", true, "CHAPTER_ID");
        public final static Property chapterName = new Property(1, String.class, "chapter_name", false, "CHAPTER_NAME");
        public final static Property localPath = new Property(2, String.class, "local_path", false, "LOCAL_PATH");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        /**
         * Stored as TEXT rather than as a boolean, so whatever string the entity holds is written
         * and read back unchanged.
         */
        public final static Property isDownloaded = new Property(4, String.class, "is_downloaded", false, "IS_DOWNLOADED");
        /**
         * Integer-typed, so it maps to an INTEGER column and is read with getInt. The column is
         * spelled TOTOAL_SIZE in createTable too, so queries and the schema agree.
         */
        public final static Property totalSize = new Property(5, Integer.class, "totoal_size", false, "TOTOAL_SIZE");
        public final static Property downloadSize = new Property(6, Integer.class, "download_size", false, "DOWNLOAD_SIZE");
        public final static Property contentId = new Property(7, String.class, "content_id", false, "CONTENT_ID");
        public final static Property chapterStatus = new Property(8, String.class, "chapter_status", false, "CHAPTER_STATUS");
    };

    /**
     * The same columns under the names the repositories use. They stand in an interface so that
     * greenDAO, which reads every public static Property declared in Properties, sees each column
     * once; the interface is initialised only when one of these names is used.
     */
    public interface PropertyAliases {
        /**
         * Queries by BookId filter on the CONTENT_ID column; there is no separate book column.
         */
        Property BookId = Properties.contentId;
        Property ChapterId = Properties.chapterId;
        Property Status = Properties.chapterStatus;
    }


    /**
     * The config carries the table metadata and the session is the owning DaoSession; both are
     * passed up to AbstractDao.
     */
    public BookChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "bookchapter", so it
        // does nothing if the table already exists. With false it starts with a plain CREATE
        // TABLE, and SQLite fails when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"bookchapter\" (" +
                "\"CHAPTER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 1: chapterName
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"URL\" TEXT," + // 3: url
                "\"IS_DOWNLOADED\" TEXT," + // 4: isDownloaded
                "\"TOTOAL_SIZE\" INTEGER," + // 5: totalSize
                "\"DOWNLOAD_SIZE\" INTEGER," + // 6: downloadSize
                "\"CONTENT_ID\" TEXT," + // 7: contentId
                "\"CHAPTER_STATUS\" TEXT);"; // 8: chapterStatus
        // SQLiteDatabase is a final class and Database is an interface, so a direct instanceof
        // would not compile; the cast to Object makes the check legal. An SQLiteDatabase goes
        // through NBSSQLiteInstrumentation.execSQL, and any other Database runs its own execSQL.
        if ((Object) db instanceof SQLiteDatabase){
        	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }else{
        	db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the insert/update statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapter entity) {
        // greenDAO reuses prepared statements across entities. Clearing first makes each parameter
        // skipped below NULL, instead of keeping the value bound for an earlier entity.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above each Property ordinal: chapterId is ordinal 0
        // and binds at 1, and chapterStatus is ordinal 8 and binds at 9. A null field is skipped
        // and stays NULL.
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(1, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(2, chapterName);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String isDownloaded = entity.getIsDownloaded();
        if (isDownloaded != null) {
            stmt.bindString(5, isDownloaded);
        }
 
        // The Integer unboxes to int and widens to long for bindLong. A null total is skipped,
        // because unboxing it would throw a NullPointerException.
        Integer totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(6, totalSize);
        }
 
        Integer downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(7, downloadSize);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(8, contentId);
        }
 
        String chapterStatus = entity.getChapterStatus();
        if (chapterStatus != null) {
            stmt.bindString(9, chapterStatus);
        }
    }

    /** Binds the entity's values to the insert/update statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapter entity) {
        // Performs the same bindings as the SQLiteStatement overload, but on greenDAO's
        // DatabaseStatement type. The two must bind the same indexes whenever the columns change.
        stmt.clearBindings();
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(1, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(2, chapterName);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String isDownloaded = entity.getIsDownloaded();
        if (isDownloaded != null) {
            stmt.bindString(5, isDownloaded);
        }
 
        Integer totalSize = entity.getTotalSize();
        if (totalSize != null) {
            // intValue() makes the unboxing explicit; the bound number is the same one the other
            // overload binds.
            stmt.bindLong(6, totalSize.intValue());
        }
 
        Integer downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(7, downloadSize.intValue());
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(8, contentId);
        }
 
        String chapterStatus = entity.getChapterStatus();
        if (chapterStatus != null) {
            stmt.bindString(9, chapterStatus);
        }
    }

    /** Reads the primary key from the first column. */
    @Override
    public final String readKey(Cursor cursor, int offset) {
        // The key is CHAPTER_ID at index 0, and a NULL there gives a null key.
        return cursor.isNull(0) ? null : cursor.getString(0);
    }
    
    /** Creates a new entity from the cursor's current row. */
    @Override
    public final BookChapter readEntity(Cursor cursor, int offset) {
        // Arguments follow the Property ordinals in order. In the two Integer columns the ternary
        // has type Integer because one branch is null, so a NULL cell stays null and a stored 2048
        // becomes Integer 2048 instead of failing on unboxing.
        BookChapter entity = new BookChapter(
            cursor.isNull(0) ? null : cursor.getString(0), // chapterId
            cursor.isNull(1) ? null : cursor.getString(1), // chapterName
            cursor.isNull(2) ? null : cursor.getString(2), // localPath
            cursor.isNull(3) ? null : cursor.getString(3), // url
            cursor.isNull(4) ? null : cursor.getString(4), // isDownloaded
            cursor.isNull(5) ? null : cursor.getInt(5), // totalSize
            cursor.isNull(6) ? null : cursor.getInt(6), // downloadSize
            cursor.isNull(7) ? null : cursor.getString(7), // contentId
            cursor.isNull(8) ? null : cursor.getString(8) // chapterStatus
        );
        return entity;
    }
     
    /** Fills an existing entity from the cursor's current row. */
    @Override
    public final void readEntity(Cursor cursor, BookChapter entity, int offset) {
        // Every setter is called, including for NULL columns, so none of the entity's earlier
        // field values survive the read.
        entity.setChapterId(cursor.isNull(0) ? null : cursor.getString(0));
        entity.setChapterName(cursor.isNull(1) ? null : cursor.getString(1));
        entity.setLocalPath(cursor.isNull(2) ? null : cursor.getString(2));
        entity.setUrl(cursor.isNull(3) ? null : cursor.getString(3));
        entity.setIsDownloaded(cursor.isNull(4) ? null : cursor.getString(4));
        entity.setTotalSize(cursor.isNull(5) ? null : cursor.getInt(5));
        entity.setDownloadSize(cursor.isNull(6) ? null : cursor.getInt(6));
        entity.setContentId(cursor.isNull(7) ? null : cursor.getString(7));
        entity.setChapterStatus(cursor.isNull(8) ? null : cursor.getString(8));
     }
    
    /** Returns the key after an insert; the key is not generated by the database. */
    @Override
    protected final String updateKeyAfterInsert(BookChapter entity, long rowId) {
        // rowId is ignored because the key is the TEXT chapterId the caller set before the insert,
        // so the entity's own value is returned.
        return entity.getChapterId();
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final String getKey(BookChapter entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getChapterId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override    
    public final boolean hasKey(BookChapter entity) {
        // Unlike getKey, this has no null check, so the entity passed in must be non-null.
        return entity.getChapterId() != null;
    }

    /**
     * Returns true unconditionally; the three-argument readEntity above depends on the entity's
     * setters to refill an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
