/*
 * Stores ReadingRecord objects in the SQLite table "shelfbookmark" through greenDAO's AbstractDao,
 * keyed by the text content id. Unlike the other tables, the key is the second column (ordinal 1):
 * the nullable user column comes first. Besides the key, only the content name is required.
 * createTable builds the 29-column table. bindValues writes an entity into a prepared statement in
 * ordinal order, and readKey and the two readEntity methods read it back from a cursor in the same
 * order. Ordinal n is cursor column offset + n and statement parameter n + 1, so all four must
 * change together when a column is added or moved.
 */
package com.obletec.utils.daoframework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * <h1>ShelfBookmarkDao</h1>
 */
public class ShelfBookmarkDao extends AbstractDao<ReadingRecord, String> {

    public static final String TABLENAME = "shelfbookmark";

    /**
     * Properties of entity ReadingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 but not the key: a nullable text column placed before the primary key.
         */
        public final static Property user = new Property(0, String.class, "user", false, "USER");
        /**
         * Primary key at ordinal 1, so readKey reads offset + 1 and bindValues binds parameter 2.
         */
        public final static Property contentId = new Property(1, String.class, "content_id", true, "CONTENT_ID");
        /**
         * Declared NOT NULL in createTable and read without a null check in both readEntity
         * methods.
         */
        public final static Property contentName = new Property(2, String.class, "content_name", false, "CONTENT_NAME");
        public final static Property contentType = new Property(3, String.class, "content_type", false, "CONTENT_TYPE");
        public final static Property bigLogo = new Property(4, String.class, "big_logo", false, "BIG_LOGO");
        public final static Property smallLogo = new Property(5, String.class, "small_logo", false, "SMALL_LOGO");
        public final static Property bookmarkId = new Property(6, String.class, "bookmark_id", false, "BOOKMARK_ID");
        public final static Property chapterId = new Property(7, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property chapterName = new Property(8, String.class, "chapter_name", false, "CHAPTER_NAME");
        /**
         * One of two Long properties, with updateOrder; both are stored in LONG columns and may be
         * null.
         */
        public final static Property position = new Property(9, Long.class, "position", false, "POSITION");
        public final static Property updateOrder = new Property(10, Long.class, "update_order", false, "UPDATE_ORDER");
        public final static Property addToBookshelf = new Property(11, String.class, "add_to_bookshelf", false, "ADD_TO_BOOKSHELF");
        public final static Property isUpdate = new Property(12, String.class, "is_update", false, "IS_UPDATE");
        public final static Property readProgress = new Property(13, String.class, "read_progress", false, "READ_PROGRESS");
        public final static Property folderId = new Property(14, String.class, "folder_id", false, "FOLDER_ID");
        public final static Property authorName = new Property(15, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property isSteal = new Property(16, String.class, "is_steal", false, "IS_STEAL");
        /**
         * Its property name is recordType and its column name is RECORDTYPE, without the
         * underscore the other multi-word columns use; queries must use the column name as given
         * here.
         */
        public final static Property recordType = new Property(17, String.class, "recordType", false, "RECORDTYPE");
        public final static Property isProbationSinglepackage = new Property(18, String.class, "is_probation_singlepackage", false, "IS_PROBATION_SINGLEPACKAGE");
        public final static Property bookLevel = new Property(19, String.class, "book_level", false, "BOOK_LEVEL");
        public final static Property expiryDay = new Property(20, String.class, "expiry_day", false, "EXPIRY_DAY");
        public final static Property isOffTheShelf = new Property(21, String.class, "is_off_the_shelf", false, "IS_OFF_THE_SHELF");
        public final static Property bigLogoUpdateTime = new Property(22, String.class, "big_logo_update_time", false, "BIG_LOGO_UPDATE_TIME");
        public final static Property downloadAttribute = new Property(23, String.class, "download_attribute", false, "DOWNLOAD_ATTRIBUTE");
        public final static Property downloadAttributeByChapters = new Property(24, String.class, "download_attribute_by_chapters", false, "DOWNLOAD_ATTRIBUTE_BY_CHAPTERS");
        public final static Property isPrePackFinished = new Property(25, String.class, "is_pre_pack_finished", false, "IS_PRE_PACK_FINISHED");
        public final static Property firstCharClassfy = new Property(26, String.class, "first_char_classfy", false, "FIRST_CHAR_CLASSFY");
        public final static Property firstChar = new Property(27, String.class, "first_char", false, "FIRST_CHAR");
        /**
         * Last ordinal is 28, so a row spans 29 columns and bindValues uses parameters 1 through
         * 29.
         */
        public final static Property downMaxVersion = new Property(28, String.class, "down_max_version", false, "DOWN_MAX_VERSION");
    };

    /**
     * Kept from the constructor so attachEntity can give each attached ReadingRecord this session.
     */
    private DaoSession daoSession;

    public ShelfBookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    	// For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS 'shelfbookmark' (...),
    	// which leaves an existing table in place.
    	String ifNotExistsStr = ifNotExists ? "IF NOT EXISTS " : "";
        // Any SQL error is printed and rethrown, including an existing table when ifNotExists is
        // false, so the caller learns that creation failed.
        try {
            // Only CONTENT_ID and CONTENT_NAME carry NOT NULL; every other column accepts NULL,
            // which is what bindValues leaves for null fields.
            db.execSQL("CREATE TABLE " + ifNotExistsStr + "'shelfbookmark' (" +
                    "'USER' TEXT," + // 0: user
                    "'CONTENT_ID' TEXT PRIMARY KEY NOT NULL ," + // 1: contentId
                    "'CONTENT_NAME' TEXT NOT NULL ," + // 2: contentName
                    "'CONTENT_TYPE' TEXT," + // 3: contentType
                    "'BIG_LOGO' TEXT," + // 4: bigLogo
                    "'SMALL_LOGO' TEXT," + // 5: smallLogo
                    "'BOOKMARK_ID' TEXT," + // 6: bookmarkId
                    "'CHAPTER_ID' TEXT," + // 7: chapterId
                    "'CHAPTER_NAME' TEXT," + // 8: chapterName
                    "'POSITION' LONG," + // 9: position
                    "'UPDATE_ORDER' LONG," + // 10: updateOrder
                    "'ADD_TO_BOOKSHELF' TEXT," + // 11: addToBookshelf
                    "'IS_UPDATE' TEXT," + // 12: isUpdate
                    "'READ_PROGRESS' TEXT," + // 13: readProgress
                    "'FOLDER_ID' TEXT," + // 14: folderId
                    "'AUTHOR_NAME' TEXT," + // 15: authorName
                    "'IS_STEAL' TEXT," + // 16: isSteal
                    "'RECORDTYPE' TEXT," + // 17: recordType
                    "'IS_PROBATION_SINGLEPACKAGE' TEXT," + // 18: isProbationSinglepackage
                    "'BOOK_LEVEL' TEXT," + // 19: bookLevel
                    "'EXPIRY_DAY' TEXT," + // 20: expiryDay
                    "'IS_OFF_THE_SHELF' TEXT," + // 21: isOffTheShelf
                    "'BIG_LOGO_UPDATE_TIME' TEXT," + // 22: bigLogoUpdateTime
                    "'DOWNLOAD_ATTRIBUTE' TEXT," + // 23: downloadAttribute
                    "'DOWNLOAD_ATTRIBUTE_BY_CHAPTERS' TEXT," + // 24: downloadAttributeByChapters
                    "'IS_PRE_PACK_FINISHED' TEXT," + // 25: isPrePackFinished
                    "'FIRST_CHAR_CLASSFY' TEXT," + // 26: firstCharClassfy
                    "'FIRST_CHAR' TEXT," + // 27: firstChar
                    "'DOWN_MAX_VERSION' TEXT);"); // 28: downMaxVersion
        }
		catch (Exception e) {
			e.printStackTrace();
			// The same exception is rethrown after its trace is printed, so the failure still
			// reaches the caller unchanged.
			throw e;
		}
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ReadingRecord entity) {
        // The statement is reused, so earlier values are cleared; any parameter skipped below
        // because its field is null is sent as NULL.
        stmt.clearBindings();
 
        String user = entity.getUser();
        if (user != null)
        {
            // A null user leaves parameter 1 as NULL, which the USER column accepts.
            stmt.bindString(1, user);
        }
        // Bound without a null check. Android's bindString throws IllegalArgumentException for a
        // null value, so a record without a contentId fails here before any SQL runs.
        stmt.bindString(2, entity.getContentId());
        // Same rule for contentName: it must be non-null, matching its NOT NULL column, or the
        // bind throws.
        stmt.bindString(3, entity.getContentName());
 
        String contentType = entity.getContentType();
        if (contentType != null)
        {
            stmt.bindString(4, contentType);
        }
        
        String bigLogo = entity.getBigLogo();
        if (bigLogo != null)
        {
            stmt.bindString(5, bigLogo);
        }
        
        String smallLogo = entity.getSmallLogo();
        if (smallLogo != null)
        {
            stmt.bindString(6, smallLogo);
        }
        
        String bookmarkId = entity.getBookmarkId();
        if (bookmarkId != null)
        {
            stmt.bindString(7, bookmarkId);
        }
        
        String chapterId = entity.getChapterId();
        if (chapterId != null)
        {
            stmt.bindString(8, chapterId);
        }
        
        String chapterName = entity.getChapterName();
        if (chapterName != null)
        {
            stmt.bindString(9, chapterName);
        }
        
        Long position = entity.getPosition();
        if (position != null)
        {
            // Ordinal 9 goes to parameter 10; the Long is unboxed only after its null check.
            stmt.bindLong(10, position);
        }
        
        Long updateOrder = entity.getUpdateOrder();
        if (updateOrder != null)
        {
            // Ordinal 10 goes to parameter 11, the second LONG column.
            stmt.bindLong(11, updateOrder);
        }
        
        String addToBookshelf = entity.getAddToBookshelf();
        if (addToBookshelf != null)
        {
            stmt.bindString(12, addToBookshelf);
        }
        
        String isUpdate = entity.getIsUpdate();
        if (isUpdate != null)
        {
            stmt.bindString(13, isUpdate);
        }
        
        String readProgress = entity.getReadProgress();
        if (readProgress != null)
        {
            stmt.bindString(14, readProgress);
        }
        
        String folderId = entity.getFolderId();
        if (folderId != null)
        {
            stmt.bindString(15, folderId);
        }
        
        String authorName = entity.getAuthorName();
        if (authorName != null)
        {
            stmt.bindString(16, authorName);
        }
        
        String isSteal = entity.getIsSteal();
        if (isSteal != null)
        {
            stmt.bindString(17, isSteal);
        }
        
        String recordType = entity.getRecordType();
        if (recordType != null)
        {
            // recordType, ordinal 17, is bound at parameter 18 even though its column name differs
            // in form from the rest.
            stmt.bindString(18, recordType);
        }
        
        String isProbationSinglepackage = entity.getIsProbationSinglepackage();
        if (isProbationSinglepackage != null)
        {
            stmt.bindString(19, isProbationSinglepackage);
        }
        
        String bookLevel = entity.getBookLevel();
        if (bookLevel != null)
        {
            stmt.bindString(20, bookLevel);
        }
        
        String expiryDay = entity.getExpiryDay();
        if (expiryDay != null)
        {
            stmt.bindString(21, expiryDay);
        }
        
        String isOffTheShelf = entity.getIsOffTheShelf();
        if (isOffTheShelf != null)
        {
            stmt.bindString(22, isOffTheShelf);
        }
        
        String bigLogoUpdateTime = entity.getBigLogoUpdateTime();
        if (bigLogoUpdateTime != null)
        {
            stmt.bindString(23, bigLogoUpdateTime);
        }
        
        String downloadAttribute = entity.getDownloadAttribute();
        if (downloadAttribute != null)
        {
            stmt.bindString(24, downloadAttribute);
        }
        
        String downloadAttributeByChapters = entity.getDownloadAttributeByChapters();
        if (downloadAttributeByChapters != null)
        {
            stmt.bindString(25, downloadAttributeByChapters);
        }
        
        String isPrePackFinished = entity.getIsPrePackFinished();
        if (isPrePackFinished != null)
        {
            stmt.bindString(26, isPrePackFinished);
        }
        
        String firstCharClassfy = entity.getFirstCharClassfy();
        if (firstCharClassfy != null)
        {
            stmt.bindString(27, firstCharClassfy);
        }
        
        String firstChar = entity.getFirstChar();
        if (firstChar != null)
        {
            stmt.bindString(28, firstChar);
        }
        
        String downMaxVersion = entity.getDownMaxVersion();
        if (downMaxVersion != null)
        {
            // Parameter 29 is the last, for ordinal 28; any new column must be bound after it and
            // added to createTable and both readers in the same position.
            stmt.bindString(29, downMaxVersion);
        }
        
    }

    @Override
    protected void attachEntity(ReadingRecord entity) {
        super.attachEntity(entity);
        // The base class attaches first, then the record receives this DAO's session.
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc*/
    @Override
    public String readKey(Cursor cursor, int offset)
    {
        // The key sits at offset + 1, not offset + 0, and is read without a null check because
        // CONTENT_ID is NOT NULL. For example, with offset 0 the key comes from column 1 while
        // column 0 holds user.
        return cursor.getString(offset + 1);
    }
    
    /** @inheritdoc*/
    @Override
    public ReadingRecord readEntity(Cursor cursor, int offset) 
    {
        // Arguments follow the constructor's parameter order, which is ordinal order. Columns 1
        // and 2 are read directly since they cannot be NULL; every other column maps NULL to null.
        ReadingRecord entity = new ReadingRecord(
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
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // isSteal
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // recordType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // isProbationSinglepackage
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // bookLevel
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // expiryDay
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // isOffTheShelf
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // bigLogoUpdateTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // downloadAttribute
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // downloadAttributeByChapters
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // isPrePackFinished
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // firstCharClassfy
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // firstChar
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // downMaxVersion
        );
        // The new instance is not attached here; the base class decides whether to attach it.
        return entity;
    }
     
    /** @inheritdoc*/
    @Override
    public void readEntity(Cursor cursor, ReadingRecord entity, int offset) 
    {
        // Overwrites every field of an existing record from the row, so NULL columns reset fields
        // to null instead of keeping old values.
        entity.setUser(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // No null check, matching the NOT NULL key column; contentName below follows the same
        // rule.
        entity.setContentId(cursor.getString(offset + 1));
        entity.setContentName(cursor.getString(offset + 2));
        entity.setContentType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBigLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSmallLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookmarkId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getLong is boxed into the Long setter for position and, on the next line, for
        // updateOrder; NULL gives null.
        entity.setPosition(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdateOrder(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAddToBookshelf(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsUpdate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReadProgress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFolderId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAuthorName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsSteal(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRecordType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsProbationSinglepackage(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBookLevel(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExpiryDay(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsOffTheShelf(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBigLogoUpdateTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDownloadAttribute(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDownloadAttributeByChapters(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsPrePackFinished(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFirstCharClassfy(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setFirstChar(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // The last column, offset + 28, matches bind parameter 29 in bindValues.
        entity.setDownMaxVersion(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /** @inheritdoc*/
    @Override
    protected String updateKeyAfterInsert(ReadingRecord entity, long rowId) 
    {
        // The rowId is ignored; the key is the contentId the record already holds, which
        // bindValues required to be non-null.
        return entity.getContentId();
        
    }
    
    /** @inheritdoc*/
    @Override
    public String getKey(ReadingRecord entity) 
    {
        
        // A null entity yields a null key; otherwise the key is its contentId.
        if (entity != null)
        {
            return entity.getContentId();
        }
        else
        {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that ReadingRecord instances can be updated by it.
        return true;
    }


}
