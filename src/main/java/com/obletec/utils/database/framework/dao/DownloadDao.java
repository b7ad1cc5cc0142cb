/*
 * Maps ChapterInfo objects to rows of the SQLite table "download" through greenDAO. It declares
 * the 44 columns, creates and drops the table, binds an entity's fields into insert and update
 * statements, and rebuilds entities from cursor rows. Column position is the contract all of these
 * share: a Property's ordinal, its place in CREATE TABLE, its bind index minus one and its cursor
 * index all agree, so adding or moving a column means changing every one of them together. Writes
 * run bindValues and then, on insert, updateKeyAfterInsert. Reads run readEntity, which maps
 * columns 0 to 40 and then calls readBookColumns for columns 41 to 43 and the status copy.
 */
package com.obletec.utils.database.framework.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "download".
*/
@NBSInstrumented
public class DownloadDao extends AbstractDao {

    /**
     * Must equal the table name written out in the CREATE TABLE and DROP TABLE statements below,
     * which spell it literally rather than use this constant.
     */
    public static final String TABLENAME = "download";

    /**
     * Properties of entity ChapterInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties implements PropertyAliases {
        /**
         * Ordinal 0 and the only property with the primary-key flag set. It is stored as _ID
         * INTEGER PRIMARY KEY, which makes it SQLite's rowid, so an entity with a null id lets
         * SQLite pick the value on insert.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * The Long properties (id, size, downloadTime, downloadSize, page, updateOrder and
         * startTime) are INTEGER columns and are bound with bindLong. Every other property is a
         * TEXT column and is bound with bindString.
         */
        public final static Property size = new Property(3, Long.class, "size", false, "SIZE");
        public final static Property uri = new Property(4, String.class, "uri", false, "URI");
        public final static Property contentId = new Property(5, String.class, "content_id", false, "CONTENT_ID");
        public final static Property contentName = new Property(6, String.class, "content_name", false, "CONTENT_NAME");
        public final static Property downloadTime = new Property(7, Long.class, "download_time", false, "DOWNLOAD_TIME");
        public final static Property path = new Property(8, String.class, "path", false, "PATH");
        public final static Property sendUrl = new Property(9, String.class, "send_url", false, "SEND_URL");
        public final static Property downloadSize = new Property(10, Long.class, "download_size", false, "DOWNLOAD_SIZE");
        public final static Property imagePath = new Property(11, String.class, "image_path", false, "IMAGE_PATH");
        public final static Property chargeMode = new Property(12, String.class, "charge_mode", false, "CHARGE_MODE");
        public final static Property contentType = new Property(13, String.class, "content_type", false, "CONTENT_TYPE");
        public final static Property chapterId = new Property(14, String.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property speed = new Property(15, String.class, "speed", false, "SPEED");
        public final static Property imageUri = new Property(16, String.class, "image_uri", false, "IMAGE_URI");
        public final static Property chapterName = new Property(17, String.class, "chapter_name", false, "CHAPTER_NAME");
        public final static Property page = new Property(18, Long.class, "page", false, "PAGE");
        public final static Property desc = new Property(19, String.class, "desc", false, "DESC");
        public final static Property initial = new Property(20, String.class, "initial", false, "INITIAL");
        public final static Property updateOrder = new Property(21, Long.class, "update_order", false, "UPDATE_ORDER");
        public final static Property mimeType = new Property(22, String.class, "mime_type", false, "MIME_TYPE");
        public final static Property readProgress = new Property(23, String.class, "read_progress", false, "READ_PROGRESS");
        /**
         * Flags such as this one are stored as TEXT, so a query must compare them against the same
         * string the writer stored, not against a number or a boolean.
         */
        public final static Property isOrdered = new Property(24, String.class, "is_ordered", false, "IS_ORDERED");
        public final static Property isUpdate = new Property(25, String.class, "is_update", false, "IS_UPDATE");
        public final static Property bookMarkId = new Property(26, String.class, "book_mark_id", false, "BOOK_MARK_ID");
        public final static Property folderId = new Property(27, String.class, "folder_id", false, "FOLDER_ID");
        public final static Property hasOccuredPause = new Property(28, String.class, "has_occured_pause", false, "HAS_OCCURED_PAUSE");
        public final static Property isSteal = new Property(29, String.class, "is_steal", false, "IS_STEAL");
        public final static Property isSerial = new Property(30, String.class, "is_serial", false, "IS_SERIAL");
        public final static Property isPrePackFinished = new Property(31, String.class, "is_pre_pack_finished", false, "IS_PRE_PACK_FINISHED");
        /**
         * Column 32 carries three aliases (State, Status, StatusIndex), and readBookColumns copies
         * it into the entity's status field on every read.
         */
        public final static Property isFinished = new Property(32, String.class, "is_finished", false, "IS_FINISHED");
        public final static Property lrcUrl = new Property(33, String.class, "lrcUrl", false, "LRC_URL");
        public final static Property isShowLrc = new Property(34, String.class, "isShowLrc", false, "IS_SHOW_LRC");
        public final static Property downloadAttribute = new Property(35, String.class, "downloadAttribute", false, "DOWNLOAD_ATTRIBUTE");
        public final static Property downloadAttributeByChapters = new Property(36, String.class, "downloadAttributeByChapters", false, "DOWNLOAD_ATTRIBUTE_BY_CHAPTERS");
        public final static Property firstCharClassfy = new Property(37, String.class, "firstCharClassfy", false, "FIRST_CHAR_CLASSFY");
        public final static Property firstChar = new Property(38, String.class, "firstChar", false, "FIRST_CHAR");
        public final static Property downMaxVersion = new Property(39, String.class, "downMaxVersion", false, "DOWN_MAX_VERSION");
        public final static Property orderNum = new Property(40, String.class, "orderNum", false, "ORDER_NUM");
        /** Columns of the book view of a row (BookData): its last chapter, start time and download folder. */
        public final static Property lastChapter = new Property(41, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property startTime = new Property(42, Long.class, "startTime", false, "START_TIME");
        public final static Property downloadPath = new Property(43, String.class, "downloadPath", false, "DOWNLOAD_PATH");
    }

    /**
     * The same columns under the names the repositories use. They stand in an interface so that
     * greenDAO, which reads every public static Property declared in Properties, sees each column
     * once; the interface is initialised only when one of these names is used.
     */
    public interface PropertyAliases {
        /**
         * Each alias is the very Property object of its Properties field, so a query built with
         * either name refers to the same column.
         */
        Property Id = Properties.id;
        /**
         * BookId and ContentId both resolve to CONTENT_ID, ordinal 5.
         */
        Property BookId = Properties.contentId;
        Property ChapterId = Properties.chapterId;
        Property ContentType = Properties.contentType;
        Property DownloadTime = Properties.downloadTime;
        Property FilePath = Properties.path;
        /**
         * GroupId resolves to TYPE (ordinal 2), Position to PAGE (ordinal 18) and SortKey to
         * UPDATE_ORDER (ordinal 21). When tracing their uses, go by the column each one names, not
         * by the alias.
         */
        Property GroupId = Properties.type;
        Property Position = Properties.page;
        Property SortKey = Properties.updateOrder;
        /**
         * State, Status and StatusIndex all resolve to IS_FINISHED, ordinal 32.
         */
        Property State = Properties.isFinished;
        /** The book file's path: every caller finds and deletes a book's rows by its file path. */
        Property UniqueId = Properties.path;
        /**
         * CatalogueId resolves to FOLDER_ID, ordinal 27.
         */
        Property CatalogueId = Properties.folderId;
        Property ContentId = Properties.contentId;
        Property Status = Properties.isFinished;
        Property StatusIndex = Properties.isFinished;
        /**
         * SortIndex, SortOrder and OrderIndex all name ORDER_NUM, which is a TEXT column, so
         * ordering by them compares strings: "10" sorts before "9".
         */
        Property SortIndex = Properties.orderNum;
        Property SortOrder = Properties.orderNum;
        Property OrderIndex = Properties.orderNum;
    }

    /**
     * The superclass takes this table's column metadata and the identityScope used in
     * updateKeyAfterInsert from the config; the session is the owner of this DAO.
     */
    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "download" and
        // does nothing when the table is already there; with false, it fails on an existing table.
        // The trailing space keeps the keywords apart from the table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order 0 to 43, as the trailing comments show. The binding
        // and reading code addresses columns only by position, so this order is part of the
        // mapping.
        String sql = "CREATE TABLE " + constraint + "\"download\" (" +
                "\"_ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"SIZE\" INTEGER," + // 3: size
                "\"URI\" TEXT," + // 4: uri
                "\"CONTENT_ID\" TEXT," + // 5: contentId
                "\"CONTENT_NAME\" TEXT," + // 6: contentName
                "\"DOWNLOAD_TIME\" INTEGER," + // 7: downloadTime
                "\"PATH\" TEXT," + // 8: path
                "\"SEND_URL\" TEXT," + // 9: sendUrl
                "\"DOWNLOAD_SIZE\" INTEGER," + // 10: downloadSize
                "\"IMAGE_PATH\" TEXT," + // 11: imagePath
                "\"CHARGE_MODE\" TEXT," + // 12: chargeMode
                "\"CONTENT_TYPE\" TEXT," + // 13: contentType
                "\"CHAPTER_ID\" TEXT," + // 14: chapterId
                "\"SPEED\" TEXT," + // 15: speed
                "\"IMAGE_URI\" TEXT," + // 16: imageUri
                "\"CHAPTER_NAME\" TEXT," + // 17: chapterName
                "\"PAGE\" INTEGER," + // 18: page
                "\"DESC\" TEXT," + // 19: desc
                "\"INITIAL\" TEXT," + // 20: initial
                "\"UPDATE_ORDER\" INTEGER," + // 21: updateOrder
                "\"MIME_TYPE\" TEXT," + // 22: mimeType
                "\"READ_PROGRESS\" TEXT," + // 23: readProgress
                "\"IS_ORDERED\" TEXT," + // 24: isOrdered
                "\"IS_UPDATE\" TEXT," + // 25: isUpdate
                "\"BOOK_MARK_ID\" TEXT," + // 26: bookMarkId
                "\"FOLDER_ID\" TEXT," + // 27: folderId
                "\"HAS_OCCURED_PAUSE\" TEXT," + // 28: hasOccuredPause
                "\"IS_STEAL\" TEXT," + // 29: isSteal
                "\"IS_SERIAL\" TEXT," + // 30: isSerial
                "\"IS_PRE_PACK_FINISHED\" TEXT," + // 31: isPrePackFinished
                "\"IS_FINISHED\" TEXT," + // 32: isFinished
                "\"LRC_URL\" TEXT," + // 33: lrcUrl
                "\"IS_SHOW_LRC\" TEXT," + // 34: isShowLrc
                "\"DOWNLOAD_ATTRIBUTE\" TEXT," + // 35: downloadAttribute
                "\"DOWNLOAD_ATTRIBUTE_BY_CHAPTERS\" TEXT," + // 36: downloadAttributeByChapters
                "\"FIRST_CHAR_CLASSFY\" TEXT," + // 37: firstCharClassfy
                "\"FIRST_CHAR\" TEXT," + // 38: firstChar
                "\"DOWN_MAX_VERSION\" TEXT," + // 39: downMaxVersion
                "\"ORDER_NUM\" TEXT," + // 40: orderNum
                "\"LAST_CHAPTER\" TEXT," + // 41: lastChapter
                "\"START_TIME\" INTEGER," + // 42: startTime
                "\"DOWNLOAD_PATH\" TEXT);"; // 43: downloadPath
        // The (Object) cast lets a greenDAO Database be tested against Android's SQLiteDatabase.
        // Only a db that is an SQLiteDatabase goes through the instrumented execSQL; any other
        // Database runs execSQL itself. Both branches run the same statement.
        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error, so this can
        // run on a database where the table was never created.
        String sql = "DROP TABLE IF EXISTS \"download\"";
        if(!((Object) db instanceof SQLiteDatabase)){
            db.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Object o) {
        // The cast throws ClassCastException for anything that is not a ChapterInfo, and a null o
        // throws NullPointerException at the first read.
        ChapterInfo entity = (ChapterInfo) o;
        // Statements are reused between rows, so old bindings are cleared first. A field that is
        // null now then stays unbound, which SQLite treats as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // Each bind index is the Property ordinal plus one, because SQLite parameters start at 1:
        // id (ordinal 0) binds at 1, path (ordinal 8) at 9. A null id leaves parameter 1 NULL, so
        // SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // name, type and size come from public fields rather than getters, and the in-place
        // readEntity writes the same three as fields.
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Long size = entity.size;
        if (size != null) {
            stmt.bindLong(4, size);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(5, uri);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(6, contentId);
        }
 
        String contentName = entity.getContentName();
        if (contentName != null) {
            stmt.bindString(7, contentName);
        }
 
        Long downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindLong(8, downloadTime);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
 
        String sendUrl = entity.getSendUrl();
        if (sendUrl != null) {
            stmt.bindString(10, sendUrl);
        }
 
        Long downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(11, downloadSize);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(12, imagePath);
        }
 
        String chargeMode = entity.getChargeMode();
        if (chargeMode != null) {
            stmt.bindString(13, chargeMode);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(14, contentType);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(15, chapterId);
        }
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(16, speed);
        }
 
        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(17, imageUri);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(18, chapterName);
        }
 
        Long page = entity.getPage();
        if (page != null) {
            stmt.bindLong(19, page);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(20, desc);
        }
 
        String initial = entity.getInitial();
        if (initial != null) {
            stmt.bindString(21, initial);
        }
 
        Long updateOrder = entity.getUpdateOrder();
        if (updateOrder != null) {
            stmt.bindLong(22, updateOrder);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(23, mimeType);
        }
 
        String readProgress = entity.getReadProgress();
        if (readProgress != null) {
            stmt.bindString(24, readProgress);
        }
 
        String isOrdered = entity.getIsOrdered();
        if (isOrdered != null) {
            stmt.bindString(25, isOrdered);
        }
 
        String isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindString(26, isUpdate);
        }
 
        String bookMarkId = entity.getBookMarkId();
        if (bookMarkId != null) {
            stmt.bindString(27, bookMarkId);
        }
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(28, folderId);
        }
 
        String hasOccuredPause = entity.getHasOccuredPause();
        if (hasOccuredPause != null) {
            stmt.bindString(29, hasOccuredPause);
        }
 
        String isSteal = entity.getIsSteal();
        if (isSteal != null) {
            stmt.bindString(30, isSteal);
        }
 
        String isSerial = entity.getIsSerial();
        if (isSerial != null) {
            stmt.bindString(31, isSerial);
        }
 
        String isPrePackFinished = entity.getIsPrePackFinished();
        if (isPrePackFinished != null) {
            stmt.bindString(32, isPrePackFinished);
        }
 
        String isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindString(33, isFinished);
        }
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            stmt.bindString(34, lrcUrl);
        }
 
        String isShowLrc = entity.getIsShowLrc();
        if (isShowLrc != null) {
            stmt.bindString(35, isShowLrc);
        }
 
        String downloadAttribute = entity.getDownloadAttribute();
        if (downloadAttribute != null) {
            stmt.bindString(36, downloadAttribute);
        }
 
        String downloadAttributeByChapters = entity.getDownloadAttributeByChapters();
        if (downloadAttributeByChapters != null) {
            stmt.bindString(37, downloadAttributeByChapters);
        }
 
        String firstCharClassfy = entity.getFirstCharClassfy();
        if (firstCharClassfy != null) {
            stmt.bindString(38, firstCharClassfy);
        }
 
        String firstChar = entity.getFirstChar();
        if (firstChar != null) {
            stmt.bindString(39, firstChar);
        }
 
        String downMaxVersion = entity.getDownMaxVersion();
        if (downMaxVersion != null) {
            stmt.bindString(40, downMaxVersion);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(41, orderNum);
        }
        // The three book-view columns (ordinals 41 to 43) are bound straight from the entity's
        // book fields, the same fields readBookColumns fills on read.
        if (entity.bookLastChapter != null) {
            stmt.bindString(42, entity.bookLastChapter);
        }
        // bookStartTime is a Long, so it goes through bindLong into the INTEGER START_TIME column,
        // at parameter 43 for ordinal 42.
        if (entity.bookStartTime != null) {
            stmt.bindLong(43, entity.bookStartTime);
        }
        if (entity.bookDownloadPath != null) {
            stmt.bindString(44, entity.bookDownloadPath);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object o) {
        // Binds the same 44 parameters as the DatabaseStatement version, but for a raw Android
        // SQLiteStatement. The two must change together, or the two statement paths would write
        // different rows for the same entity.
        ChapterInfo entity = (ChapterInfo) o;
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Long size = entity.size;
        if (size != null) {
            stmt.bindLong(4, size);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(5, uri);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(6, contentId);
        }
 
        String contentName = entity.getContentName();
        if (contentName != null) {
            stmt.bindString(7, contentName);
        }
 
        Long downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindLong(8, downloadTime);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
 
        String sendUrl = entity.getSendUrl();
        if (sendUrl != null) {
            stmt.bindString(10, sendUrl);
        }
 
        Long downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(11, downloadSize);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(12, imagePath);
        }
 
        String chargeMode = entity.getChargeMode();
        if (chargeMode != null) {
            stmt.bindString(13, chargeMode);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(14, contentType);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(15, chapterId);
        }
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(16, speed);
        }
 
        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(17, imageUri);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(18, chapterName);
        }
 
        Long page = entity.getPage();
        if (page != null) {
            stmt.bindLong(19, page);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(20, desc);
        }
 
        String initial = entity.getInitial();
        if (initial != null) {
            stmt.bindString(21, initial);
        }
 
        Long updateOrder = entity.getUpdateOrder();
        if (updateOrder != null) {
            stmt.bindLong(22, updateOrder);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(23, mimeType);
        }
 
        String readProgress = entity.getReadProgress();
        if (readProgress != null) {
            stmt.bindString(24, readProgress);
        }
 
        String isOrdered = entity.getIsOrdered();
        if (isOrdered != null) {
            stmt.bindString(25, isOrdered);
        }
 
        String isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindString(26, isUpdate);
        }
 
        String bookMarkId = entity.getBookMarkId();
        if (bookMarkId != null) {
            stmt.bindString(27, bookMarkId);
        }
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(28, folderId);
        }
 
        String hasOccuredPause = entity.getHasOccuredPause();
        if (hasOccuredPause != null) {
            stmt.bindString(29, hasOccuredPause);
        }
 
        String isSteal = entity.getIsSteal();
        if (isSteal != null) {
            stmt.bindString(30, isSteal);
        }
 
        String isSerial = entity.getIsSerial();
        if (isSerial != null) {
            stmt.bindString(31, isSerial);
        }
 
        String isPrePackFinished = entity.getIsPrePackFinished();
        if (isPrePackFinished != null) {
            stmt.bindString(32, isPrePackFinished);
        }
 
        String isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindString(33, isFinished);
        }
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            stmt.bindString(34, lrcUrl);
        }
 
        String isShowLrc = entity.getIsShowLrc();
        if (isShowLrc != null) {
            stmt.bindString(35, isShowLrc);
        }
 
        String downloadAttribute = entity.getDownloadAttribute();
        if (downloadAttribute != null) {
            stmt.bindString(36, downloadAttribute);
        }
 
        String downloadAttributeByChapters = entity.getDownloadAttributeByChapters();
        if (downloadAttributeByChapters != null) {
            stmt.bindString(37, downloadAttributeByChapters);
        }
 
        String firstCharClassfy = entity.getFirstCharClassfy();
        if (firstCharClassfy != null) {
            stmt.bindString(38, firstCharClassfy);
        }
 
        String firstChar = entity.getFirstChar();
        if (firstChar != null) {
            stmt.bindString(39, firstChar);
        }
 
        String downMaxVersion = entity.getDownMaxVersion();
        if (downMaxVersion != null) {
            stmt.bindString(40, downMaxVersion);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(41, orderNum);
        }
        if (entity.bookLastChapter != null) {
            stmt.bindString(42, entity.bookLastChapter);
        }
        if (entity.bookStartTime != null) {
            stmt.bindLong(43, entity.bookStartTime);
        }
        if (entity.bookDownloadPath != null) {
            stmt.bindString(44, entity.bookDownloadPath);
        }
    }

    /** @inheritdoc */
    @Override
    public final Object getKey(Object o) {
        // A null entity gives a null key instead of an exception, and so does a ChapterInfo whose
        // id is still null.
        ChapterInfo entity = (ChapterInfo) o;
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */    
    @Override
    public final boolean hasKey(Object o) {
        // Unlike getKey, a null argument throws NullPointerException here. Returns true once the
        // entity has an id, whether the caller set it or updateKeyAfterInsert did.
        return ((ChapterInfo) o).getId() != null;
    }

    /** Sets the new row id on the entity and returns null. */
    @Override
    protected final Object updateKeyAfterInsert(Object o, long rowId) {
        // The new row may have the id of a deleted row whose entity the session still holds (put back
        // by a write after the delete): that entity no longer stands for the row.
        if (identityScope != null) {
            identityScope.remove(rowId);
        }
        // A null entity throws NullPointerException, so callers must pass a non-null ChapterInfo.
        // The key goes on the entity, so a later update or delete finds its row. null is returned
        // so the entity is not put into the session: the shelf and the readers go on changing the
        // objects they insert, and a read must give the stored row, not one of those objects.
        ((ChapterInfo) o).setId(rowId);
        return null;
    }

    /** Reads the key from column 0 of the cursor. */
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // The offset parameter is not applied: the key is always read from column 0, so the
        // cursor's first column must be _ID.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }
    
    /** Creates a new entity from the current cursor row. */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Columns 0 to 40 are passed in constructor order, and each NULL column becomes a null
        // argument. getLong or getString is chosen by the column's declared type, INTEGER or TEXT.
        // As in readKey, indexes are fixed from 0 and offset is ignored.
        ChapterInfo entity = new ChapterInfo(
            cursor.isNull(0) ? null : cursor.getLong(0),
            cursor.isNull(1) ? null : cursor.getString(1),
            cursor.isNull(2) ? null : cursor.getString(2),
            cursor.isNull(3) ? null : cursor.getLong(3),
            cursor.isNull(4) ? null : cursor.getString(4),
            cursor.isNull(5) ? null : cursor.getString(5),
            cursor.isNull(6) ? null : cursor.getString(6),
            cursor.isNull(7) ? null : cursor.getLong(7),
            cursor.isNull(8) ? null : cursor.getString(8),
            cursor.isNull(9) ? null : cursor.getString(9),
            cursor.isNull(10) ? null : cursor.getLong(10),
            cursor.isNull(11) ? null : cursor.getString(11),
            cursor.isNull(12) ? null : cursor.getString(12),
            cursor.isNull(13) ? null : cursor.getString(13),
            cursor.isNull(14) ? null : cursor.getString(14),
            cursor.isNull(15) ? null : cursor.getString(15),
            cursor.isNull(16) ? null : cursor.getString(16),
            cursor.isNull(17) ? null : cursor.getString(17),
            cursor.isNull(18) ? null : cursor.getLong(18),
            cursor.isNull(19) ? null : cursor.getString(19),
            cursor.isNull(20) ? null : cursor.getString(20),
            cursor.isNull(21) ? null : cursor.getLong(21),
            cursor.isNull(22) ? null : cursor.getString(22),
            cursor.isNull(23) ? null : cursor.getString(23),
            cursor.isNull(24) ? null : cursor.getString(24),
            cursor.isNull(25) ? null : cursor.getString(25),
            cursor.isNull(26) ? null : cursor.getString(26),
            cursor.isNull(27) ? null : cursor.getString(27),
            cursor.isNull(28) ? null : cursor.getString(28),
            cursor.isNull(29) ? null : cursor.getString(29),
            cursor.isNull(30) ? null : cursor.getString(30),
            cursor.isNull(31) ? null : cursor.getString(31),
            cursor.isNull(32) ? null : cursor.getString(32),
            cursor.isNull(33) ? null : cursor.getString(33),
            cursor.isNull(34) ? null : cursor.getString(34),
            cursor.isNull(35) ? null : cursor.getString(35),
            cursor.isNull(36) ? null : cursor.getString(36),
            cursor.isNull(37) ? null : cursor.getString(37),
            cursor.isNull(38) ? null : cursor.getString(38),
            cursor.isNull(39) ? null : cursor.getString(39),
            cursor.isNull(40) ? null : cursor.getString(40));

        // Columns 41 to 43 are not constructor arguments, so they, and the status copy, are set
        // after construction.
        readBookColumns(cursor, entity);
        return entity;
    }
     
    /** Fills an existing entity from the current cursor row. */
    @Override
    public final void readEntity(Cursor cursor, Object o, int offset) {
        // Refills an existing entity with the same mapping as the constructor path. Every mapped
        // field is overwritten, with null where the column is NULL, so no stale value survives a
        // refresh.
        ChapterInfo entity = (ChapterInfo) o;
        entity.setId(cursor.isNull(0) ? null : cursor.getLong(0));
        // name, type and size are assigned as fields, the same three that bindValues reads as
        // fields.
        entity.name = cursor.isNull(1) ? null : cursor.getString(1);
        entity.type = cursor.isNull(2) ? null : cursor.getString(2);
        entity.size = cursor.isNull(3) ? null : cursor.getLong(3);
        entity.setUri(cursor.isNull(4) ? null : cursor.getString(4));
        entity.setContentId(cursor.isNull(5) ? null : cursor.getString(5));
        entity.setContentName(cursor.isNull(6) ? null : cursor.getString(6));
        entity.setDownloadTime(cursor.isNull(7) ? null : cursor.getLong(7));
        entity.setPath(cursor.isNull(8) ? null : cursor.getString(8));
        entity.setSendUrl(cursor.isNull(9) ? null : cursor.getString(9));
        entity.setDownloadSize(cursor.isNull(10) ? null : cursor.getLong(10));
        entity.setImagePath(cursor.isNull(11) ? null : cursor.getString(11));
        entity.setChargeMode(cursor.isNull(12) ? null : cursor.getString(12));
        entity.setContentType(cursor.isNull(13) ? null : cursor.getString(13));
        entity.setChapterId(cursor.isNull(14) ? null : cursor.getString(14));
        entity.setSpeed(cursor.isNull(15) ? null : cursor.getString(15));
        entity.setImageUri(cursor.isNull(16) ? null : cursor.getString(16));
        entity.setChapterName(cursor.isNull(17) ? null : cursor.getString(17));
        entity.setPage(cursor.isNull(18) ? null : cursor.getLong(18));
        entity.setDesc(cursor.isNull(19) ? null : cursor.getString(19));
        entity.setInitial(cursor.isNull(20) ? null : cursor.getString(20));
        entity.setUpdateOrder(cursor.isNull(21) ? null : cursor.getLong(21));
        entity.setMimeType(cursor.isNull(22) ? null : cursor.getString(22));
        entity.setReadProgress(cursor.isNull(23) ? null : cursor.getString(23));
        entity.setIsOrdered(cursor.isNull(24) ? null : cursor.getString(24));
        entity.setIsUpdate(cursor.isNull(25) ? null : cursor.getString(25));
        entity.setBookMarkId(cursor.isNull(26) ? null : cursor.getString(26));
        entity.setFolderId(cursor.isNull(27) ? null : cursor.getString(27));
        entity.setHasOccuredPause(cursor.isNull(28) ? null : cursor.getString(28));
        entity.setIsSteal(cursor.isNull(29) ? null : cursor.getString(29));
        entity.setIsSerial(cursor.isNull(30) ? null : cursor.getString(30));
        entity.setIsPrePackFinished(cursor.isNull(31) ? null : cursor.getString(31));
        entity.setIsFinished(cursor.isNull(32) ? null : cursor.getString(32));
        entity.setLrcUrl(cursor.isNull(33) ? null : cursor.getString(33));
        entity.setIsShowLrc(cursor.isNull(34) ? null : cursor.getString(34));
        entity.setDownloadAttribute(cursor.isNull(35) ? null : cursor.getString(35));
        entity.setDownloadAttributeByChapters(cursor.isNull(36) ? null : cursor.getString(36));
        entity.setFirstCharClassfy(cursor.isNull(37) ? null : cursor.getString(37));
        entity.setFirstChar(cursor.isNull(38) ? null : cursor.getString(38));
        entity.setDownMaxVersion(cursor.isNull(39) ? null : cursor.getString(39));
        entity.setOrderNum(cursor.isNull(40) ? null : cursor.getString(40));
        // Must stay after setIsFinished above, because readBookColumns copies the isFinished field
        // into status.
        readBookColumns(cursor, entity);
     }

    /**
     * Returning true marks ChapterInfo as mutable to greenDAO, which matches how this class treats
     * it: updateKeyAfterInsert sets the key on the inserted object, and readEntity(Cursor, Object,
     * int) refills existing objects.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The columns of the book view (41 to 43), and the download state. */
    private static void readBookColumns(Cursor cursor, ChapterInfo entity) {
        // Columns 41 to 43 are read by fixed index like the rest. A NULL START_TIME gives a null
        // bookStartTime rather than 0, and a row whose IS_FINISHED is NULL leaves status null as
        // well.
        entity.bookLastChapter = cursor.isNull(41) ? null : cursor.getString(41);
        entity.bookStartTime = cursor.isNull(42) ? null : cursor.getLong(42);
        entity.bookDownloadPath = cursor.isNull(43) ? null : cursor.getString(43);
        // the download state is saved under IS_FINISHED (BookData.syncColumns)
        entity.status = entity.isFinished;
    }
}
