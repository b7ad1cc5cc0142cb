/*
 * Registers the sixteen DAO classes of a schema at version 44 with greenDAO, creates their tables,
 * and hands out sessions built from the registered configurations. A DaoMaster wraps one open
 * database, and its constructor fills the inherited config map that every DaoSession clones. The
 * nested open helper creates all tables the first time the database is created. Each DAO listed in
 * createAllTables must also be registered in the constructor, because a session looks up every
 * DAO's config by its class.
 */
package com.obletec.utils.database.framework.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 44): knows all DAOs.
*/
public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the superclass and to OpenHelper, so the version recorded in the database
     * file and the master's version stay equal; raising it is what makes the open helper treat an
     * existing file as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 44;

    @Override
    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BatchDownloadDao.createTable(db, ifNotExists);
        BookChapterDao.createTable(db, ifNotExists);
        ChatSessionDao.createTable(db, ifNotExists);
        DownloadDao.createTable(db, ifNotExists);
        FascicleDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        GexinPushDao.createTable(db, ifNotExists);
        InteractionDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        PromptDao.createTable(db, ifNotExists);
        ScrawlCountDao.createTable(db, ifNotExists);
        ShelfBookmarkDao.createTable(db, ifNotExists);
        ShelfBookmarkSortDao.createTable(db, ifNotExists);
        SystemBookmarkDao.createTable(db, ifNotExists);
        VideoDao.createTable(db, ifNotExists);
        BookmarkFolderDao.createTable(db, ifNotExists);
    }

    /** Wraps the given database in a {@link StandardDatabase}. */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap; a DAO left out
     * here makes the DaoSession constructor get null from the map and throw a NullPointerException
     * when it clones it.
     */
    private DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BatchDownloadDao.class);
        registerDaoClass(BookChapterDao.class);
        registerDaoClass(ChatSessionDao.class);
        registerDaoClass((Class) DownloadDao.class);
        registerDaoClass((Class) FascicleDao.class);
        registerDaoClass((Class) FolderDao.class);
        registerDaoClass(GexinPushDao.class);
        registerDaoClass(InteractionDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass((Class) PromptDao.class);
        registerDaoClass(ScrawlCountDao.class);
        registerDaoClass(ShelfBookmarkDao.class);
        registerDaoClass(ShelfBookmarkSortDao.class);
        registerDaoClass(SystemBookmarkDao.class);
        registerDaoClass(VideoDao.class);
        registerDaoClass(BookmarkFolderDao.class);
    }

    /**
     * Uses session-scoped identity, so within the returned session loading the same key twice
     * yields the same entity object.
     */
    public final DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Creates all tables when the database is first created.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public final void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a newly created database, which has no
            // tables yet.
            createAllTables(db, false);
        }
    }

}
