/*
 * Maps SystemBookmark entities to the twenty-column systembookmark table through greenDAO's
 * AbstractDao, keyed by the String contentId. One column order, with USER first and CONTENT_ID
 * second, is shared by the Properties ordinals, createTable, bindValues (slot = ordinal + 1) and
 * both readEntity forms (cursor index = offset + ordinal). A new column therefore has to take the
 * same position in all of them. CONTENT_ID and CONTENT_NAME are the only NOT NULL columns, and
 * unlike every other field they are bound and read without null checks. Attached entities receive
 * the DaoSession handed to the constructor.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYSTEMBOOKMARK".
*/
public class SystemBookmarkDao extends AbstractDao<SystemBookmark, String> {

    public static final String TABLENAME = "systembookmark";

    /**
     * Properties of entity SystemBookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property user = new Property(0, String.class, "user", false, "USER");
        /**
         * The primary key sits at ordinal 1, not 0, so key reads use the second column. The
         * property names here are snake_case, while the entity's getters and setters are
         * camelCase.
         */
        public final static Property contentId = new Property(1, String.class, "content_id", true, "CONTENT_ID");
        public final static Property contentName = new Property(2, String.class, "content_name", false, "CONTENT_NAME");
        public final static Property contentType = new Property(3, String.class, "content_type", false, "CONTENT_TYPE");
        public final static Property bigLogo = new Property(4, String.class, "big_logo", false, "BIG_LOGO");
        public final static Property smallLogo = new Property(5, String.class, "small_logo", false, "SMALL_LOGO");
        public final static Property bookmarkId = new Property(6, String.class, "bookmark_id", false, "BOOKMARK_ID");
        public final static Property chapterId = new Property(7, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property chapterName = new Property(8, String.class, "chapter_name", false, "CHAPTER_NAME");
        /**
         * position and updateOrder (ordinals 9 and 10) are the only Long properties; every other
         * field is a String stored as TEXT.
         */
        public final static Property position = new Property(9, Long.class, "position", false, "POSITION");
        public final static Property updateOrder = new Property(10, Long.class, "update_order", false, "UPDATE_ORDER");
        public final static Property addToBookshelf = new Property(11, String.class, "add_to_bookshelf", false, "ADD_TO_BOOKSHELF");
        public final static Property isUpdate = new Property(12, String.class, "is_update", false, "IS_UPDATE");
        public final static Property readProgress = new Property(13, String.class, "read_progress", false, "READ_PROGRESS");
        public final static Property folderId = new Property(14, String.class, "folder_id", false, "FOLDER_ID");
        public final static Property authorName = new Property(15, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property bookLevel = new Property(16, String.class, "book_level", false, "BOOK_LEVEL");
        public final static Property downloadAttribute = new Property(17, String.class, "download_attribute", false, "DOWNLOAD_ATTRIBUTE");
        public final static Property downloadAttributeByChapters = new Property(18, String.class, "download_attribute_by_chapters", false, "DOWNLOAD_ATTRIBUTE_BY_CHAPTERS");
        public final static Property downMaxVersion = new Property(19, String.class, "downMaxVersion", false, "DOWNMAXVERSION");
    }

    /**
     * Kept so attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    /**
     * Passes the config and session to AbstractDao and keeps its own reference to the session for
     * attachEntity.
     */
    public SystemBookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An android.database.SQLException is printed and rethrown; any other exception from
        // execSQL reaches the caller as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        try{
        	// Column 1 is TEXT PRIMARY KEY NOT NULL and column 2 is TEXT NOT NULL. Every other
        	// column accepts NULL, and bindValues relies on this when it skips a null field.
        	db.execSQL("CREATE TABLE " + constraint + "'systembookmark' (" + //
                "'USER' TEXT," + // 0: user
                "'CONTENT_ID' TEXT PRIMARY KEY NOT NULL ," + // 1: content_id
                "'CONTENT_NAME' TEXT NOT NULL ," + // 2: content_name
                "'CONTENT_TYPE' TEXT," + // 3: content_type
                "'BIG_LOGO' TEXT," + // 4: big_logo
                "'SMALL_LOGO' TEXT," + // 5: small_logo
                "'BOOKMARK_ID' TEXT," + // 6: bookmark_id
                "'CHAPTER_ID' TEXT," + // 7: chapter_id
                "'CHAPTER_NAME' TEXT," + // 8: chapter_name
                "'POSITION' LONG," + // 9: position
                "'UPDATE_ORDER' LONG," + // 10: update_order
                "'ADD_TO_BOOKSHELF' TEXT," + // 11: add_to_bookshelf
                "'IS_UPDATE' TEXT," + // 12: is_update
                "'READ_PROGRESS' TEXT," + // 13: read_progress
                "'FOLDER_ID' TEXT," + // 14: folder_id
                "'AUTHOR_NAME' TEXT," + // 15: author_name
                "'BOOK_LEVEL' TEXT," + // 16: book_level
                "'DOWNLOAD_ATTRIBUTE' TEXT," + // 17: download_attribute
                "'DOWNLOAD_ATTRIBUTE_BY_CHAPTERS' TEXT," + // 18: download_attribute_by_chapters
                "'DOWNMAXVERSION' TEXT);"); // 19: downMaxVersion
        }catch(SQLException se){
            se.printStackTrace();
            throw se;
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemBookmark entity) {
        // Resets all twenty slots, so any field skipped below because it is null is written as
        // NULL instead of a value left from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        // Each nullable field follows one pattern: bind it only when non-null and let the cleared
        // slot stand for NULL.
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(1, user);
        }
        // Bound with no null check. Android's bindString throws IllegalArgumentException for a
        // null value, so an entity without a contentId fails here, before SQLite sees the key
        // constraint.
        stmt.bindString(2, entity.getContentId());
        // The same rule applies to contentName, which CONTENT_NAME declares NOT NULL.
        stmt.bindString(3, entity.getContentName());
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(4, contentType);
        }
 
        String bigLogo = entity.getBigLogo();
        if (bigLogo != null) {
            stmt.bindString(5, bigLogo);
        }
 
        String smallLogo = entity.getSmallLogo();
        if (smallLogo != null) {
            stmt.bindString(6, smallLogo);
        }
 
        String bookmarkId = entity.getBookmarkId();
        if (bookmarkId != null) {
            stmt.bindString(7, bookmarkId);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(9, chapterName);
        }
 
        // Slot numbers keep counting past the nullable strings: position has ordinal 9, so it goes
        // to slot 10 and is bound with bindLong.
        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(10, position);
        }
 
        Long updateOrder = entity.getUpdateOrder();
        if (updateOrder != null) {
            stmt.bindLong(11, updateOrder);
        }
 
        String addToBookshelf = entity.getAddToBookshelf();
        if (addToBookshelf != null) {
            stmt.bindString(12, addToBookshelf);
        }
 
        String isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindString(13, isUpdate);
        }
 
        String readProgress = entity.getReadProgress();
        if (readProgress != null) {
            stmt.bindString(14, readProgress);
        }
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(15, folderId);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(16, authorName);
        }
 
        String bookLevel = entity.getBookLevel();
        if (bookLevel != null) {
            stmt.bindString(17, bookLevel);
        }
 
        String downloadAttribute = entity.getDownloadAttribute();
        if (downloadAttribute != null) {
            stmt.bindString(18, downloadAttribute);
        }
 
        String downloadAttributeByChapters = entity.getDownloadAttributeByChapters();
        if (downloadAttributeByChapters != null) {
            stmt.bindString(19, downloadAttributeByChapters);
        }
 
        // Slot 20 is the last placeholder and matches the twentieth column, DOWNMAXVERSION.
        String downMaxVersion = entity.getDownMaxVersion();
        if (downMaxVersion != null) {
            stmt.bindString(20, downMaxVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(SystemBookmark entity) {
        // Returns contentId, the primary key, or null when the entity itself is null.
        if(entity != null) {
            return entity.getContentId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public SystemBookmark readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset; for example, with offset 0 the key
        // comes from cursor index 1 and position from index 9. Indexes 1 and 2 are read without
        // isNull because their columns are NOT NULL. Everywhere else the isNull check turns a NULL
        // column into a null field rather than a number or string.
        SystemBookmark entity = new SystemBookmark( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user
            cursor.getString(offset + 1), // contentId
            cursor.getString(offset + 2), // contentName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bigLogo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // smallLogo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookmarkId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterName
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // position
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // updateOrder
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // addToBookshelf
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isUpdate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // readProgress
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // folderId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // authorName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // bookLevel
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // downloadAttribute
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // downloadAttributeByChapters
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // downMaxVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemBookmark entity, int offset) {
        // Overwrites every field of an existing entity from the row, the key included, using the
        // same offsets as the constructor form. A NULL column sets its field to null rather than
        // keeping the old value.
        entity.setUser(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContentId(cursor.getString(offset + 1));
        entity.setContentName(cursor.getString(offset + 2));
        entity.setContentType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBigLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSmallLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookmarkId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getLong is called only after isNull, so a NULL POSITION or UPDATE_ORDER becomes null
        // rather than a number.
        entity.setPosition(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdateOrder(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAddToBookshelf(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsUpdate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReadProgress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFolderId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAuthorName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBookLevel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDownloadAttribute(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDownloadAttributeByChapters(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDownMaxVersion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SystemBookmark entity, long rowId) {
        // The rowId SQLite reports is ignored, because the key is the text contentId the entity
        // already holds.
        return entity.getContentId();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads CONTENT_ID at offset + 1 to match its ordinal; with offset 0 the key is cursor
        // column 1, not column 0, which holds USER. There is no isNull check because the column is
        // NOT NULL.
        return cursor.getString(offset + 1);
    }        
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected void attachEntity(SystemBookmark entity) {
        // Calls the base hook first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

}
