/*
 * Provides one lazily created, process-wide SQLite open helper for the app's reader.db file, built
 * on the generated DAO open helper. Schema upgrades go to the rule-driven upgrader. The first call
 * to getWritableDatabase points SQLite's temporary files at a "temp" folder beside the database
 * file, then returns the connection. A SQLException while doing so is logged with a database
 * return code, and the connection is still returned.
 */
package com.obletec.utils.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.database.framework.dao.DaoMaster;
import com.obletec.utils.track.CMTrackLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;

/**
 * 表征整个应用的数据库
 */
@NBSInstrumented
public class AppDatabase extends DaoMaster.OpenHelper {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile AppDatabase instance;

    private static boolean tempDirConfigured = false;

    public static AppDatabase getInstance() {

        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The app's own database folder (on a device /data/data/<package>/databases).
                    Context context = AppConfig.getContext();
                    // Passing the full path rather than a bare name lets getWritableDatabase
                    // derive the parent folder from getDatabaseName().
                    instance = new AppDatabase(context, context.getDatabasePath("reader.db").getPath());
                }
            }
        }
        return instance;
    }

    private AppDatabase(Context context, String name) {
        super(context, name);
    }

    /**
     * @param sqLiteDatabase 数据库对象
     * @param oldVersion     数据库老版本
     * @param newVersion     数据库新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Column, table and migration changes from oldVersion to newVersion are driven by the asset
        // rules file.
        RuleDatabaseUpgrader ruleDatabaseUpgrader = new RuleDatabaseUpgrader();
        // A fresh upgrader keeps its default name, reader.db, so the main rules file is used and
        // steps may also create new tables.
        ruleDatabaseUpgrader.upgrade(sqLiteDatabase, oldVersion, newVersion);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            if (!tempDirConfigured) {
                // For example, for .../databases/reader.db the folder is .../databases/temp, and
                // mkdirs also creates any missing parents.
                File dir = new File(new File(getDatabaseName()).getParentFile(), "temp");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //数据库临时文件目录需要重定向
                SQLiteDatabase writableDatabase = super.getWritableDatabase();
                if (!(writableDatabase instanceof SQLiteDatabase)) {
                    writableDatabase.execSQL("PRAGMA temp_store_directory = '" + dir.getPath() + "'");
                } else {
                    // The path is inlined in single quotes; the statement goes through the
                    // instrumentation wrapper because the connection is a SQLiteDatabase.
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) writableDatabase, "PRAGMA temp_store_directory = '" + dir.getPath() + "'");
                }
                tempDirConfigured = true;
            }
        } catch (SQLException e) {
            // The code is the database prefix followed by the number rangeStart1 + 1 as text.
            String uniCode = ReturnCodes.databaseCodePrefix + (ReturnCodes.rangeStart1 + 1);
            String desc = e.getMessage();
            CMTrackLog.getInstance().logMessage(uniCode, desc);
        }
        return super.getWritableDatabase();
    }
}
