/*
 * Maps SyncRow objects to rows of the shelfbookmark SQLite table through greenDAO's AbstractDao,
 * keyed by the text CONTENT_ID column. createTable defines 29 columns, and the same order is
 * followed by the Properties ordinals, by the cursor indexes in both readEntity methods, and by
 * the parameter indexes in both bindValues overloads, which are one higher because SQLite
 * parameters start at 1. Writes flow from an entity through bindValues into a statement; reads
 * flow from a cursor row through readEntity into a SyncRow. The key is taken from the entity's
 * text2 rather than from the SQLite rowid. When the database is an Android SQLiteDatabase, the
 * CREATE TABLE runs through NBSSQLiteInstrumentation; otherwise it runs through the greenDAO
 * Database itself.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.SyncRow;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>功能：</b>书架书签数据库
 */
@NBSInstrumented
public class ShelfBookmarkDao extends AbstractDao<SyncRow, String> {

    /**
     * Must equal the quoted table name written by createTable below, or the generated statements
     * and the created table would name different tables.
     */
    public static final String TABLENAME = "shelfbookmark";

    /**
     * Properties of entity SyncRow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, name, primary-key flag and column name. The
         * ordinal equals the column's position in createTable and its cursor index, and is one
         * less than its bind index. For example, ContentId has ordinal 1, column CONTENT_ID,
         * cursor index 1, bind parameter 2, and pairs with getText2/setText2 on the entity.
         */
        public final static Property User = new Property(0, String.class, "user", false, "USER");
        /**
         * The only property flagged as primary key, matching CONTENT_ID TEXT PRIMARY KEY NOT NULL
         * in the table definition.
         */
        public final static Property ContentId = new Property(1, String.class, "content_id", true, "CONTENT_ID");
        public final static Property ContentName = new Property(2, String.class, "content_name", false, "CONTENT_NAME");
        public final static Property ContentType = new Property(3, String.class, "content_type", false, "CONTENT_TYPE");
        public final static Property BigLogo = new Property(4, String.class, "big_logo", false, "BIG_LOGO");
        public final static Property SmallLogo = new Property(5, String.class, "small_logo", false, "SMALL_LOGO");
        public final static Property BookmarkId = new Property(6, String.class, "bookmark_id", false, "BOOKMARK_ID");
        public final static Property ChapterId = new Property(7, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(8, String.class, "chapter_name", false, "CHAPTER_NAME");
        /**
         * Position and UpdateOrder are the two Long properties; they pair with the entity's
         * version and createdTime values and are bound and read as longs rather than strings.
         */
        public final static Property Position = new Property(9, Long.class, "position", false, "POSITION");
        public final static Property UpdateOrder = new Property(10, Long.class, "update_order", false, "UPDATE_ORDER");
        public final static Property AddToBookshelf = new Property(11, String.class, "add_to_bookshelf", false, "ADD_TO_BOOKSHELF");
        public final static Property IsUpdate = new Property(12, String.class, "is_update", false, "IS_UPDATE");
        public final static Property ReadProgress = new Property(13, String.class, "read_progress", false, "READ_PROGRESS");
        public final static Property FolderId = new Property(14, String.class, "folder_id", false, "FOLDER_ID");
        public final static Property AuthorName = new Property(15, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property IsSteal = new Property(16, String.class, "is_steal", false, "IS_STEAL");
        public final static Property RecordType = new Property(17, String.class, "recordType", false, "RECORDTYPE");
        public final static Property IsProbationSinglePackage = new Property(18, String.class, "is_probation_singlepackage", false, "IS_PROBATION_SINGLEPACKAGE");
        public final static Property BookLevel = new Property(19, String.class, "book_level", false, "BOOK_LEVEL");
        public final static Property ExpiryDay = new Property(20, String.class, "expiryDay", false, "EXPIRY_DAY");
        public final static Property IsOffTheShelf = new Property(21, String.class, "isOffTheShelf", false, "IS_OFF_THE_SHELF");
        public final static Property BigLogoUpdateTime = new Property(22, String.class, "bigLogoUpdateTime", false, "BIG_LOGO_UPDATE_TIME");
        public final static Property DownloadAttribute = new Property(23, String.class, "downloadAttribute", false, "DOWNLOAD_ATTRIBUTE");
        public final static Property DownloadAttributeByChapters = new Property(24, String.class, "downloadAttributeByChapters", false, "DOWNLOAD_ATTRIBUTE_BY_CHAPTERS");
        public final static Property IsPrePackFinished = new Property(25, String.class, "isPrePackFinished", false, "IS_PRE_PACK_FINISHED");
        public final static Property FirstCharClassfy = new Property(26, String.class, "first_char_classfy", false, "FIRST_CHAR_CLASSFY");
        public final static Property FirstChar = new Property(27, String.class, "first_char", false, "FIRST_CHAR");
        public final static Property DownMaxVersion = new Property(28, String.class, "downMaxVersion", false, "DOWN_MAX_VERSION");
    }


    /**
     * Passes config and session straight to AbstractDao; this class keeps no state of its own.
     */
    public ShelfBookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder stringBuilder = new StringBuilder();
        // With ifNotExists true, IF NOT EXISTS is added so the call can run against a database
        // that already has the table; without it, SQLite rejects a second CREATE TABLE for the
        // same name.
        stringBuilder.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"shelfbookmark\" (");
        stringBuilder.append("\"USER\" TEXT,"); // 0: text1
        // CONTENT_NAME on the next line is the only NOT NULL column besides the key, which is why
        // text3 is bound and read without a null check.
        stringBuilder.append("\"CONTENT_ID\" TEXT PRIMARY KEY NOT NULL ,"); // 1: text2
        stringBuilder.append("\"CONTENT_NAME\" TEXT NOT NULL ,"); // 2: text3
        stringBuilder.append("\"CONTENT_TYPE\" TEXT,"); // 3: text4
        stringBuilder.append("\"BIG_LOGO\" TEXT,"); // 4: text5
        stringBuilder.append("\"SMALL_LOGO\" TEXT,"); // 5: text6
        stringBuilder.append("\"BOOKMARK_ID\" TEXT,"); // 6: text7
        stringBuilder.append("\"CHAPTER_ID\" TEXT,"); // 7: text8
        stringBuilder.append("\"CHAPTER_NAME\" TEXT,"); // 8: text9
        // POSITION and UPDATE_ORDER are the only INTEGER columns; every other column is TEXT.
        stringBuilder.append("\"POSITION\" INTEGER,"); // 9: version
        stringBuilder.append("\"UPDATE_ORDER\" INTEGER,"); // 10: createdTime
        stringBuilder.append("\"ADD_TO_BOOKSHELF\" TEXT,"); // 11: text10
        stringBuilder.append("\"IS_UPDATE\" TEXT,"); // 12: text11
        stringBuilder.append("\"READ_PROGRESS\" TEXT,"); // 13: text12
        stringBuilder.append("\"FOLDER_ID\" TEXT,"); // 14: text13
        stringBuilder.append("\"AUTHOR_NAME\" TEXT,"); // 15: text14
        stringBuilder.append("\"IS_STEAL\" TEXT,"); // 16: text15
        stringBuilder.append("\"RECORDTYPE\" TEXT,"); // 17: text16
        stringBuilder.append("\"IS_PROBATION_SINGLEPACKAGE\" TEXT,"); // 18: text17
        stringBuilder.append("\"BOOK_LEVEL\" TEXT,"); // 19: text18
        stringBuilder.append("\"EXPIRY_DAY\" TEXT,"); // 20: text19
        stringBuilder.append("\"IS_OFF_THE_SHELF\" TEXT,"); // 21: text20
        stringBuilder.append("\"BIG_LOGO_UPDATE_TIME\" TEXT,"); // 22: text21
        stringBuilder.append("\"DOWNLOAD_ATTRIBUTE\" TEXT,"); // 23: text22
        stringBuilder.append("\"DOWNLOAD_ATTRIBUTE_BY_CHAPTERS\" TEXT,"); // 24: text23
        stringBuilder.append("\"IS_PRE_PACK_FINISHED\" TEXT,"); // 25: text24
        stringBuilder.append("\"FIRST_CHAR_CLASSFY\" TEXT,"); // 26: extra1
        stringBuilder.append("\"FIRST_CHAR\" TEXT,"); // 27: extra2
        stringBuilder.append("\"DOWN_MAX_VERSION\" TEXT);"); // 28: extra3
        String sql = stringBuilder.toString();
        // The greenDAO Database is checked at runtime: an Android SQLiteDatabase goes through
        // NBSSQLiteInstrumentation.execSQL, and anything else uses the interface's own execSQL,
        // with the same SQL string either way.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Copies the entity's 29 values into a prepared statement, putting the value for column n of
     * createTable into parameter n+1. For example, getVersion fills parameter 10, which is
     * POSITION, column index 9.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SyncRow entity) {
        // A null field is skipped rather than bound, so this clear is what leaves its parameter as
        // NULL; without it, a reused statement would keep an earlier row's value in that slot.
        stmt.clearBindings();

        String text1 = entity.getText1();
        if (text1 != null) {
            // Parameter 1 is USER; every nullable field after it follows the same
            // bind-only-if-non-null pattern.
            stmt.bindString(1, text1);
        }

        String text2 = entity.getText2();
        if (text2 != null) {
            stmt.bindString(2, text2);
        }
        // text3 is bound with no null check, so callers must supply a non-null value, in line with
        // CONTENT_NAME NOT NULL.
        stmt.bindString(3, entity.getText3());

        String text4 = entity.getText4();
        if (text4 != null) {
            stmt.bindString(4, text4);
        }

        String text5 = entity.getText5();
        if (text5 != null) {
            stmt.bindString(5, text5);
        }

        String text6 = entity.getText6();
        if (text6 != null) {
            stmt.bindString(6, text6);
        }

        String text7 = entity.getText7();
        if (text7 != null) {
            stmt.bindString(7, text7);
        }

        String text8 = entity.getText8();
        if (text8 != null) {
            stmt.bindString(8, text8);
        }

        String text9 = entity.getText9();
        if (text9 != null) {
            stmt.bindString(9, text9);
        }

        // version and createdTime unbox into bindLong for the INTEGER columns POSITION and
        // UPDATE_ORDER.
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(10, version);
        }

        Long createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(11, createdTime);
        }

        String text10 = entity.getText10();
        if (text10 != null) {
            stmt.bindString(12, text10);
        }

        String text11 = entity.getText11();
        if (text11 != null) {
            stmt.bindString(13, text11);
        }

        String text12 = entity.getText12();
        if (text12 != null) {
            stmt.bindString(14, text12);
        }

        String text13 = entity.getText13();
        if (text13 != null) {
            stmt.bindString(15, text13);
        }

        String text14 = entity.getText14();
        if (text14 != null) {
            stmt.bindString(16, text14);
        }

        String text15 = entity.getText15();
        if (text15 != null) {
            stmt.bindString(17, text15);
        }

        String text16 = entity.getText16();
        if (text16 != null) {
            stmt.bindString(18, text16);
        }

        String text17 = entity.getText17();
        if (text17 != null) {
            stmt.bindString(19, text17);
        }

        String text18 = entity.getText18();
        if (text18 != null) {
            stmt.bindString(20, text18);
        }

        String text19 = entity.getText19();
        if (text19 != null) {
            stmt.bindString(21, text19);
        }

        String text20 = entity.getText20();
        if (text20 != null) {
            stmt.bindString(22, text20);
        }

        String text21 = entity.getText21();
        if (text21 != null) {
            stmt.bindString(23, text21);
        }

        String text22 = entity.getText22();
        if (text22 != null) {
            stmt.bindString(24, text22);
        }

        String text23 = entity.getText23();
        if (text23 != null) {
            stmt.bindString(25, text23);
        }

        String text24 = entity.getText24();
        if (text24 != null) {
            stmt.bindString(26, text24);
        }

        // extra1 to extra3 fill the last three columns, FIRST_CHAR_CLASSFY, FIRST_CHAR and
        // DOWN_MAX_VERSION, as parameters 27 to 29.
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(27, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(28, extra2);
        }

        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(29, extra3);
        }
    }

    /**
     * Same bindings as the SQLiteStatement overload, written against greenDAO's DatabaseStatement;
     * any column change must be made in both overloads in the same order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SyncRow entity) {
        stmt.clearBindings();

        String text1 = entity.getText1();
        if (text1 != null) {
            stmt.bindString(1, text1);
        }

        String text2 = entity.getText2();
        if (text2 != null) {
            stmt.bindString(2, text2);
        }
        // Same non-null requirement on text3 as in the SQLiteStatement overload.
        stmt.bindString(3, entity.getText3());

        String text4 = entity.getText4();
        if (text4 != null) {
            stmt.bindString(4, text4);
        }

        String text5 = entity.getText5();
        if (text5 != null) {
            stmt.bindString(5, text5);
        }

        String text6 = entity.getText6();
        if (text6 != null) {
            stmt.bindString(6, text6);
        }

        String text7 = entity.getText7();
        if (text7 != null) {
            stmt.bindString(7, text7);
        }

        String text8 = entity.getText8();
        if (text8 != null) {
            stmt.bindString(8, text8);
        }

        String text9 = entity.getText9();
        if (text9 != null) {
            stmt.bindString(9, text9);
        }

        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(10, version);
        }

        Long createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindLong(11, createdTime);
        }

        String text10 = entity.getText10();
        if (text10 != null) {
            stmt.bindString(12, text10);
        }

        String text11 = entity.getText11();
        if (text11 != null) {
            stmt.bindString(13, text11);
        }

        String text12 = entity.getText12();
        if (text12 != null) {
            stmt.bindString(14, text12);
        }

        String text13 = entity.getText13();
        if (text13 != null) {
            stmt.bindString(15, text13);
        }

        String text14 = entity.getText14();
        if (text14 != null) {
            stmt.bindString(16, text14);
        }

        String text15 = entity.getText15();
        if (text15 != null) {
            stmt.bindString(17, text15);
        }

        String text16 = entity.getText16();
        if (text16 != null) {
            stmt.bindString(18, text16);
        }

        String text17 = entity.getText17();
        if (text17 != null) {
            stmt.bindString(19, text17);
        }

        String text18 = entity.getText18();
        if (text18 != null) {
            stmt.bindString(20, text18);
        }

        String text19 = entity.getText19();
        if (text19 != null) {
            stmt.bindString(21, text19);
        }

        String text20 = entity.getText20();
        if (text20 != null) {
            stmt.bindString(22, text20);
        }

        String text21 = entity.getText21();
        if (text21 != null) {
            stmt.bindString(23, text21);
        }

        String text22 = entity.getText22();
        if (text22 != null) {
            stmt.bindString(24, text22);
        }

        String text23 = entity.getText23();
        if (text23 != null) {
            stmt.bindString(25, text23);
        }

        String text24 = entity.getText24();
        if (text24 != null) {
            stmt.bindString(26, text24);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(27, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(28, extra2);
        }

        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(29, extra3);
        }
    }

    /**
     * Because the key is the text CONTENT_ID, the rowid produced by the insert is not the key; the
     * entity's own text2 is returned instead and the entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(SyncRow entity, long rowId) {

        return entity.getText2();


    }

    /**
     * Reads the key from cursor column 1, the CONTENT_ID position; a NULL there gives a null key.
     */
    @Override
    public final String readKey(Cursor cursor, int offset) {

        return cursor.isNull(0 + 1) ? null : cursor.getString(0 + 1);

    }


    /**
     * Refills an existing SyncRow from the current cursor row in createTable's column order: index
     * 0 goes to text1, 1 to text2, 9 to version, 10 to createdTime, and 26 to 28 to extra1 to
     * extra3.
     */
    @Override
    public final void readEntity(Cursor cursor, SyncRow entity, int offset) {

        // Each isNull check keeps a NULL column as null in the entity instead of whatever
        // getString or getLong would give for it.
        entity.setText1(cursor.isNull(0) ? null : cursor.getString(0));


        entity.setText2(cursor.isNull(0 + 1) ? null : cursor.getString(0 + 1));

        // CONTENT_NAME is NOT NULL in the schema, so it is read with no isNull check.
        entity.setText3(cursor.getString(0 + 2));

        entity.setText4(cursor.isNull(0 + 3) ? null : cursor.getString(0 + 3));

        entity.setText5(cursor.isNull(0 + 4) ? null : cursor.getString(0 + 4));

        entity.setText6(cursor.isNull(0 + 5) ? null : cursor.getString(0 + 5));

        entity.setText7(cursor.isNull(0 + 6) ? null : cursor.getString(0 + 6));

        entity.setText8(cursor.isNull(0 + 7) ? null : cursor.getString(0 + 7));

        entity.setText9(cursor.isNull(0 + 8) ? null : cursor.getString(0 + 8));

        // POSITION and UPDATE_ORDER are read with getLong and boxed to Long; only these two
        // setters take numbers.
        entity.setVersion(cursor.isNull(0 + 9) ? null : cursor.getLong(0 + 9));

        entity.setCreatedTime(cursor.isNull(0 + 10) ? null : cursor.getLong(0 + 10));

        entity.setText10(cursor.isNull(0 + 11) ? null : cursor.getString(0 + 11));

        entity.setText11(cursor.isNull(0 + 12) ? null : cursor.getString(0 + 12));

        entity.setText12(cursor.isNull(0 + 13) ? null : cursor.getString(0 + 13));

        entity.setText13(cursor.isNull(0 + 14) ? null : cursor.getString(0 + 14));

        entity.setText14(cursor.isNull(0 + 15) ? null : cursor.getString(0 + 15));

        entity.setText15(cursor.isNull(0 + 16) ? null : cursor.getString(0 + 16));

        entity.setText16(cursor.isNull(0 + 17) ? null : cursor.getString(0 + 17));

        entity.setText17(cursor.isNull(0 + 18) ? null : cursor.getString(0 + 18));

        entity.setText18(cursor.isNull(0 + 19) ? null : cursor.getString(0 + 19));

        entity.setText19(cursor.isNull(0 + 20) ? null : cursor.getString(0 + 20));

        entity.setText20(cursor.isNull(0 + 21) ? null : cursor.getString(0 + 21));

        entity.setText21(cursor.isNull(0 + 22) ? null : cursor.getString(0 + 22));

        entity.setText22(cursor.isNull(0 + 23) ? null : cursor.getString(0 + 23));

        entity.setText23(cursor.isNull(0 + 24) ? null : cursor.getString(0 + 24));

        entity.setText24(cursor.isNull(0 + 25) ? null : cursor.getString(0 + 25));

        entity.setExtra1(cursor.isNull(0 + 26) ? null : cursor.getString(0 + 26));

        entity.setExtra2(cursor.isNull(0 + 27) ? null : cursor.getString(0 + 27));

        entity.setExtra3(cursor.isNull(0 + 28) ? null : cursor.getString(0 + 28));

    }

    @Override
    public final SyncRow readEntity(Cursor cursor, int offset) {
        // Builds a new SyncRow through its 29-argument constructor, with arguments in column order
        // 0 to 28 and the same null handling as the in-place readEntity.
        SyncRow entity = new SyncRow(cursor.isNull(0) ? null : cursor.getString(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.isNull(5) ? null : cursor.getString(5), cursor.isNull(6) ? null : cursor.getString(6), cursor.isNull(7) ? null : cursor.getString(7), cursor.isNull(8) ? null : cursor.getString(8), cursor.isNull(9) ? null : cursor.getLong(9), cursor.isNull(10) ? null : cursor.getLong(10), cursor.isNull(11) ? null : cursor.getString(11), cursor.isNull(12) ? null : cursor.getString(12), cursor.isNull(13) ? null : cursor.getString(13), cursor.isNull(14) ? null : cursor.getString(14), cursor.isNull(15) ? null : cursor.getString(15), cursor.isNull(16) ? null : cursor.getString(16), cursor.isNull(17) ? null : cursor.getString(17), cursor.isNull(18) ? null : cursor.getString(18), cursor.isNull(19) ? null : cursor.getString(19), cursor.isNull(20) ? null : cursor.getString(20), cursor.isNull(21) ? null : cursor.getString(21), cursor.isNull(22) ? null : cursor.getString(22), cursor.isNull(23) ? null : cursor.getString(23), cursor.isNull(24) ? null : cursor.getString(24), cursor.isNull(25) ? null : cursor.getString(25), cursor.isNull(26) ? null : cursor.getString(26), cursor.isNull(27) ? null : cursor.getString(27), cursor.isNull(28) ? null : cursor.getString(28));

        return entity;
    }

    @Override
    public final String getKey(SyncRow entity) {
        // Returns null for a null entity; otherwise returns text2, the CONTENT_ID value, which may
        // itself be null.
        return entity != null ? entity.getText2() : null;
    }

    @Override
    public final boolean hasKey(SyncRow entity) {

        // An entity whose text2 is null counts as having no key.
        return entity.getText2() != null;

    }

    /**
     * Tells AbstractDao that SyncRow objects may be updated in place, which is what the in-place
     * readEntity does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
