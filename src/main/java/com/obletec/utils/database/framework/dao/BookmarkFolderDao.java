package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps BookmarkFolder rows in "bookmarkfolder". The key is the TEXT bookmark id supplied by the
 * entity.
 */
@NBSInstrumented
public class BookmarkFolderDao extends AbstractDao<BookmarkFolder, String> {

    public static final String TABLENAME = "bookmarkfolder";

    /**
     * Properties of entity BookmarkFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties implements PropertyAliases {
        /**
         * Ordinals 0 to 4 must follow the CREATE TABLE column order. Cursor reads use them as
         * indexes, and binds use ordinal plus one.
         */
        public final static Property bookmarkId = new Property(0, String.class, "bookmarkId", true, "BOOKMARK_ID");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property folderId = new Property(2, String.class, "folderId", false, "FOLDER_ID");
        public final static Property folderName = new Property(3, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property folderLastTime = new Property(4, String.class, "folderLastTime", false, "FOLDER_LAST_TIME");
    };

    /**
     * The same columns under the names the repositories use. They stand in an interface so that
     * greenDAO, which reads every public static Property declared in Properties, sees each column
     * once; the interface is initialised only when one of these names is used.
     */
    public interface PropertyAliases {
        Property UserId = Properties.userId;
    }


    public BookmarkFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, the statement fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"bookmarkfolder\" (" +
                "\"BOOKMARK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookmarkId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"FOLDER_ID\" TEXT," + // 2: folderId
                "\"FOLDER_NAME\" TEXT," + // 3: folderName
                "\"FOLDER_LAST_TIME\" TEXT);"; // 4: folderLastTime
        // Casting through Object lets the check compile, since SQLiteDatabase is final and does
        // not implement Database.
        if ((Object) db instanceof SQLiteDatabase){
        	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }else{
        	db.execSQL(sql);
        }
    }

    /** Binds the entity's values to the insert/update statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookmarkFolder entity) {
        // Null fields are skipped, not bound. Clearing stops a reused statement from carrying the
        // previous entity's values into those slots.
        stmt.clearBindings();
 
        String bookmarkId = entity.getBookmarkId();
        if (bookmarkId != null) {
            // Leaving a null bookmark id unbound makes the insert fail on the NOT NULL primary
            // key.
            stmt.bindString(1, bookmarkId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(3, folderId);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(4, folderName);
        }
 
        String folderLastTime = entity.getFolderLastTime();
        if (folderLastTime != null) {
            stmt.bindString(5, folderLastTime);
        }
    }

    /** Binds the entity's values to the insert/update statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookmarkFolder entity) {
        // Indexes 1 to 5 must match the SQLiteStatement overload above and the Properties
        // ordinals.
        stmt.clearBindings();
 
        String bookmarkId = entity.getBookmarkId();
        if (bookmarkId != null) {
            stmt.bindString(1, bookmarkId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(3, folderId);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(4, folderName);
        }
 
        String folderLastTime = entity.getFolderLastTime();
        if (folderLastTime != null) {
            stmt.bindString(5, folderLastTime);
        }
    }

    /** Reads the primary key from the first column. */
    @Override
    public final String readKey(Cursor cursor, int offset) {
        // Assumes the key is at column 0.
        return cursor.isNull(0) ? null : cursor.getString(0);
    }
    
    /** Creates a new entity from the cursor's current row. */
    @Override
    public final BookmarkFolder readEntity(Cursor cursor, int offset) {
        // Argument order must match the BookmarkFolder constructor. All five arguments are
        // Strings, so swapping two would still compile and silently mix up fields.
        BookmarkFolder entity = new BookmarkFolder(
            cursor.isNull(0) ? null : cursor.getString(0), // bookmarkId
            cursor.isNull(1) ? null : cursor.getString(1), // userId
            cursor.isNull(2) ? null : cursor.getString(2), // folderId
            cursor.isNull(3) ? null : cursor.getString(3), // folderName
            cursor.isNull(4) ? null : cursor.getString(4) // folderLastTime
        );
        return entity;
    }
     
    /** Fills an existing entity from the cursor's current row. */
    @Override
    public final void readEntity(Cursor cursor, BookmarkFolder entity, int offset) {
        entity.setBookmarkId(cursor.isNull(0) ? null : cursor.getString(0));
        entity.setUserId(cursor.isNull(1) ? null : cursor.getString(1));
        entity.setFolderId(cursor.isNull(2) ? null : cursor.getString(2));
        entity.setFolderName(cursor.isNull(3) ? null : cursor.getString(3));
        entity.setFolderLastTime(cursor.isNull(4) ? null : cursor.getString(4));
     }
    
    /** Returns the key after an insert; the key is not generated by the database. */
    @Override
    protected final String updateKeyAfterInsert(BookmarkFolder entity, long rowId) {
        // The TEXT key is already set on the entity, so the row id is not applied.
        return entity.getBookmarkId();
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final String getKey(BookmarkFolder entity) {
        if(entity != null) {
            return entity.getBookmarkId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override    
    public final boolean hasKey(BookmarkFolder entity) {
        // Throws NullPointerException for a null entity, unlike b.
        return entity.getBookmarkId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
