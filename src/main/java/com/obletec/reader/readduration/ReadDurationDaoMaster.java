/*
 * Entry point for the read-duration greenDAO schema at version 2. The master registers
 * ReadDuraionDao's configuration and hands out sessions built from it. Its abstract open helper
 * creates the table on a new database and leaves upgrades to subclasses.
 */
package com.obletec.reader.readduration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class ReadDurationDaoMaster extends AbstractDaoMaster {

    public static void createAllTables(Database db) {
        ReadDuraionDao.createTable(db);
    }

	public ReadDurationDaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}
	
    /** Registers the DAO classes for schema version 2. */
    private ReadDurationDaoMaster(Database db) {
        // The version passed here must match the one the open helper uses.
        super(db, 2);
        registerDaoClass((Class) ReadDuraionDao.class);
    }
    
    /** Creates a new daoSession en mass by injecting the default DAOs. */
    public final ReadDurationDaoSession newDaoSession() {
        // With session identity scope, a session returns the same entity object for the same key.
        return new ReadDurationDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType type) {
        return new ReadDurationDaoSession(db, type, daoConfigMap);
    }

    public static abstract class ReadDurationOpenHelper extends DatabaseOpenHelper {

        public ReadDurationOpenHelper(Context context, String name) {
            // Version 2 here drives onCreate for new databases and the upgrade hook for older
            // ones.
            super(context, name, 2);
        }

        @Override
        public final void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            createAllTables(db);
        }
    }
}
