/*
 * Maps CacheRow entities to the twenty-column systembookmark table, keyed by the text column
 * CONTENT_ID. createTable issues the DDL, and the two bindValues overloads copy an entity's fields
 * into statement parameters 1 to 20 in column order. The readEntity overloads and readKey copy a
 * cursor row back by column index. Accessor names differ from column names: getText1 to getText9
 * hold USER to CHAPTER_NAME, getVersion and getCreatedTime hold POSITION and UPDATE_ORDER, and
 * getText10 to getText18 hold ADD_TO_BOOKSHELF to DOWNMAXVERSION, so the Properties ordinals, DDL
 * order, bind indices and cursor indices must stay aligned.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.CacheRow;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "systembookmark".
*/
@NBSInstrumented
public class SystemBookmarkDao extends AbstractDao<CacheRow, String> {

    /**
     * Must match the quoted table name in createTable's DDL.
     */
    public static final String TABLENAME = "systembookmark";

    /**
     * Properties of entity CacheRow.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the zero-based cursor index used by readEntity and one less than the
         * bind index in bindValues, so user is read at 0 and bound at 1.
         */
        public final static Property user = new Property(0, String.class, "user", false, "USER");
        /**
         * The only property flagged as primary key, matching the DDL; getKey, hasKey and readKey
         * all use this column, and readKey reads it at its ordinal, index 1.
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
         * position and updateOrder are the only Long properties, stored as INTEGER and bound with
         * bindLong; every other property is TEXT.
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
    };


    public SystemBookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table has no effect; false makes it fail when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// CONTENT_ID and CONTENT_NAME are the only NOT NULL columns; every other column accepts
		// NULL, which bindValues produces by leaving a parameter unbound.
		String sqlStr = "CREATE TABLE " + constraint + "\"systembookmark\" (" + //
                "\"USER\" TEXT," + // 0: user
                "\"CONTENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: contentId
                "\"CONTENT_NAME\" TEXT NOT NULL ," + // 2: contentName
                "\"CONTENT_TYPE\" TEXT," + // 3: contentType
                "\"BIG_LOGO\" TEXT," + // 4: bigLogo
                "\"SMALL_LOGO\" TEXT," + // 5: smallLogo
                "\"BOOKMARK_ID\" TEXT," + // 6: bookmarkId
                "\"CHAPTER_ID\" TEXT," + // 7: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 8: chapterName
                "\"POSITION\" INTEGER," + // 9: position
                "\"UPDATE_ORDER\" INTEGER," + // 10: updateOrder
                "\"ADD_TO_BOOKSHELF\" TEXT," + // 11: addToBookshelf
                "\"IS_UPDATE\" TEXT," + // 12: isUpdate
                "\"READ_PROGRESS\" TEXT," + // 13: readProgress
                "\"FOLDER_ID\" TEXT," + // 14: folderId
                "\"AUTHOR_NAME\" TEXT," + // 15: authorName
                "\"BOOK_LEVEL\" TEXT," + // 16: bookLevel
                "\"DOWNLOAD_ATTRIBUTE\" TEXT," + // 17: downloadAttribute
                "\"DOWNLOAD_ATTRIBUTE_BY_CHAPTERS\" TEXT," + // 18: downloadAttributeByChapters
                "\"DOWNMAXVERSION\" TEXT);";
        // Database is a greenDAO interface, hence the cast through Object; when the object is an
        // SQLiteDatabase the DDL is run through the NBS instrumentation wrapper, otherwise
        // directly by db.execSQL.
        if(!((Object) db instanceof SQLiteDatabase)) db.execSQL(sqlStr);
		else NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sqlStr);
    }

    /** Binds the entity's columns to the statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheRow entity) {
        // clearBindings resets every parameter to NULL first, because the statement is reused
        // across entities and a parameter skipped below would otherwise keep the previous entity's
        // value.
        stmt.clearBindings();
 
        String user = entity.getText1();
        // Leaving user unbound stores NULL in USER; the same null check guards every nullable
        // column below.
        if (user != null) {
            stmt.bindString(1, user);
        }
 
        String contentId = entity.getText2();
        // When contentId is null the parameter stays NULL, and the insert then fails the NOT NULL
        // constraint on CONTENT_ID.
        if (contentId != null) {
            stmt.bindString(2, contentId);
        }
        // contentName is bound without a null check: CONTENT_NAME is NOT NULL and Android's
        // bindString throws IllegalArgumentException for a null value, so a CacheRow needs
        // getText3 set before it is saved.
        stmt.bindString(3, entity.getText3());
 
        String contentType = entity.getText4();
        if (contentType != null) {
            stmt.bindString(4, contentType);
        }
 
        String bigLogo = entity.getText5();
        if (bigLogo != null) {
            stmt.bindString(5, bigLogo);
        }
 
        String smallLogo = entity.getText6();
        if (smallLogo != null) {
            stmt.bindString(6, smallLogo);
        }
 
        String bookmarkId = entity.getText7();
        if (bookmarkId != null) {
            stmt.bindString(7, bookmarkId);
        }
 
        String chapterId = entity.getText8();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterName = entity.getText9();
        if (chapterName != null) {
            stmt.bindString(9, chapterName);
        }
 
        // getVersion feeds POSITION at index 10 and getCreatedTime feeds UPDATE_ORDER at index 11;
        // each is unboxed only when non-null.
        Long position = entity.getVersion();
        if (position != null) {
            stmt.bindLong(10, position);
        }
 
        Long updateOrder = entity.getCreatedTime();
        if (updateOrder != null) {
            stmt.bindLong(11, updateOrder);
        }
 
        // From here the bind index is the accessor number plus 2, for example getText10 at 12 and
        // getText18 at 20, because the two Long columns sit between getText9 and getText10.
        String addToBookshelf = entity.getText10();
        if (addToBookshelf != null) {
            stmt.bindString(12, addToBookshelf);
        }
 
        String isUpdate = entity.getText11();
        if (isUpdate != null) {
            stmt.bindString(13, isUpdate);
        }
 
        String readProgress = entity.getText12();
        if (readProgress != null) {
            stmt.bindString(14, readProgress);
        }
 
        String folderId = entity.getText13();
        if (folderId != null) {
            stmt.bindString(15, folderId);
        }
 
        String authorName = entity.getText14();
        if (authorName != null) {
            stmt.bindString(16, authorName);
        }
 
        String bookLevel = entity.getText15();
        if (bookLevel != null) {
            stmt.bindString(17, bookLevel);
        }
 
        String downloadAttribute = entity.getText16();
        if (downloadAttribute != null) {
            stmt.bindString(18, downloadAttribute);
        }
 
        String downloadAttributeByChapters = entity.getText17();
        if (downloadAttributeByChapters != null) {
            stmt.bindString(19, downloadAttributeByChapters);
        }
 
        String downMaxVersion = entity.getText18();
        if (downMaxVersion != null) {
            stmt.bindString(20, downMaxVersion);
        }
    }

    /** Binds the entity's columns to the statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheRow entity) {
        // Same column mapping as the SQLiteStatement overload, written against greenDAO's Database
        // abstraction; a column change must be made in both, and here the Longs are unboxed
        // explicitly with longValue.
        stmt.clearBindings();
 
        String user = entity.getText1();
        if (user != null) {
            stmt.bindString(1, user);
        }
 
        String contentId = entity.getText2();
        if (contentId != null) {
            stmt.bindString(2, contentId);
        }
        stmt.bindString(3, entity.getText3());
 
        String contentType = entity.getText4();
        if (contentType != null) {
            stmt.bindString(4, contentType);
        }
 
        String bigLogo = entity.getText5();
        if (bigLogo != null) {
            stmt.bindString(5, bigLogo);
        }
 
        String smallLogo = entity.getText6();
        if (smallLogo != null) {
            stmt.bindString(6, smallLogo);
        }
 
        String bookmarkId = entity.getText7();
        if (bookmarkId != null) {
            stmt.bindString(7, bookmarkId);
        }
 
        String chapterId = entity.getText8();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterName = entity.getText9();
        if (chapterName != null) {
            stmt.bindString(9, chapterName);
        }
 
        Long position = entity.getVersion();
        if (position != null) {
            stmt.bindLong(10, position.longValue());
        }
 
        Long updateOrder = entity.getCreatedTime();
        if (updateOrder != null) {
            stmt.bindLong(11, updateOrder.longValue());
        }
 
        String addToBookshelf = entity.getText10();
        if (addToBookshelf != null) {
            stmt.bindString(12, addToBookshelf);
        }
 
        String isUpdate = entity.getText11();
        if (isUpdate != null) {
            stmt.bindString(13, isUpdate);
        }
 
        String readProgress = entity.getText12();
        if (readProgress != null) {
            stmt.bindString(14, readProgress);
        }
 
        String folderId = entity.getText13();
        if (folderId != null) {
            stmt.bindString(15, folderId);
        }
 
        String authorName = entity.getText14();
        if (authorName != null) {
            stmt.bindString(16, authorName);
        }
 
        String bookLevel = entity.getText15();
        if (bookLevel != null) {
            stmt.bindString(17, bookLevel);
        }
 
        String downloadAttribute = entity.getText16();
        if (downloadAttribute != null) {
            stmt.bindString(18, downloadAttribute);
        }
 
        String downloadAttributeByChapters = entity.getText17();
        if (downloadAttributeByChapters != null) {
            stmt.bindString(19, downloadAttributeByChapters);
        }
 
        String downMaxVersion = entity.getText18();
        if (downMaxVersion != null) {
            stmt.bindString(20, downMaxVersion);
        }
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public final String getKey(CacheRow entity) {
        // Returns CONTENT_ID, so a non-null entity whose getText2 is null still has no key.
        if(entity != null) {
            return entity.getText2();
        } else {
            return null;
        }
    }

    /** Returns the entity's key after an insert. */
    @Override    
    protected final String updateKeyAfterInsert(CacheRow entity, long rowId) {
        // Returns CONTENT_ID as the caller set it; with a String key, SQLite's rowid plays no part
        // in the entity's identity.
        return entity.getText2();
    }

    /** Creates an entity from the cursor's current row. */
    @Override
    public final CacheRow readEntity(Cursor cursor, int offset) {
        // Reads by absolute column index 0 to 19, so the cursor's columns must be the table's
        // twenty columns in declared order starting at index 0. CONTENT_NAME at index 2 is read
        // without an isNull check because the column is NOT NULL.
        CacheRow entity = new CacheRow( //
            cursor.isNull(0) ? null : cursor.getString(0), // user
            cursor.isNull(1) ? null : cursor.getString(1), // contentId
            cursor.getString(2), // contentName
            cursor.isNull(3) ? null : cursor.getString(3), // contentType
            cursor.isNull(4) ? null : cursor.getString(4), // bigLogo
            cursor.isNull(5) ? null : cursor.getString(5), // smallLogo
            cursor.isNull(6) ? null : cursor.getString(6), // bookmarkId
            cursor.isNull(7) ? null : cursor.getString(7), // chapterId
            cursor.isNull(8) ? null : cursor.getString(8), // chapterName
            cursor.isNull(9) ? null : cursor.getLong(9), // position
            cursor.isNull(10) ? null : cursor.getLong(10), // updateOrder
            cursor.isNull(11) ? null : cursor.getString(11), // addToBookshelf
            cursor.isNull(12) ? null : cursor.getString(12), // isUpdate
            cursor.isNull(13) ? null : cursor.getString(13), // readProgress
            cursor.isNull(14) ? null : cursor.getString(14), // folderId
            cursor.isNull(15) ? null : cursor.getString(15), // authorName
            cursor.isNull(16) ? null : cursor.getString(16), // bookLevel
            cursor.isNull(17) ? null : cursor.getString(17), // downloadAttribute
            cursor.isNull(18) ? null : cursor.getString(18), // downloadAttributeByChapters
            cursor.isNull(19) ? null : cursor.getString(19) // downMaxVersion
        );
        return entity;
    }
     
    /** Fills the entity from the cursor's current row. */
    @Override
    public final void readEntity(Cursor cursor, CacheRow entity, int offset) {
        // Overwrites all twenty fields of an existing entity in place with the same index mapping
        // as the constructor form; a NULL column sets the field to null rather than leaving its
        // old value.
        entity.setText1(cursor.isNull(0) ? null : cursor.getString(0));
        entity.setText2(cursor.isNull(1) ? null : cursor.getString(1));
        entity.setText3(cursor.getString(2));
        entity.setText4(cursor.isNull(3) ? null : cursor.getString(3));
        entity.setText5(cursor.isNull(4) ? null : cursor.getString(4));
        entity.setText6(cursor.isNull(5) ? null : cursor.getString(5));
        entity.setText7(cursor.isNull(6) ? null : cursor.getString(6));
        entity.setText8(cursor.isNull(7) ? null : cursor.getString(7));
        entity.setText9(cursor.isNull(8) ? null : cursor.getString(8));
        entity.setVersion(cursor.isNull(9) ? null : cursor.getLong(9));
        entity.setCreatedTime(cursor.isNull(10) ? null : cursor.getLong(10));
        entity.setText10(cursor.isNull(11) ? null : cursor.getString(11));
        entity.setText11(cursor.isNull(12) ? null : cursor.getString(12));
        entity.setText12(cursor.isNull(13) ? null : cursor.getString(13));
        entity.setText13(cursor.isNull(14) ? null : cursor.getString(14));
        entity.setText14(cursor.isNull(15) ? null : cursor.getString(15));
        entity.setText15(cursor.isNull(16) ? null : cursor.getString(16));
        entity.setText16(cursor.isNull(17) ? null : cursor.getString(17));
        entity.setText17(cursor.isNull(18) ? null : cursor.getString(18));
        entity.setText18(cursor.isNull(19) ? null : cursor.getString(19));
     }
    
    /** Reads the key column of the cursor's current row. */
    @Override
    public final String readKey(Cursor cursor, int offset) {
        // Index 1 is CONTENT_ID, the primary key; a NULL column gives a null key.
        return cursor.isNull(1) ? null : cursor.getString(1);
    }    

    /** Whether the entity has a key. */
    @Override
    public final boolean hasKey(CacheRow entity) {
        // Checks CONTENT_ID alone; unlike getKey it has no null guard, so a null entity throws a
        // NullPointerException here.
        return entity.getText2() != null;
    }

    /**
     * Returning true lets greenDAO issue UPDATE statements for this entity type, matched on
     * CONTENT_ID.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
