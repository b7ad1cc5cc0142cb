/*
 * Opens a SQLite database whose file name the caller supplies and makes sure it holds the tab_data
 * table, with an auto-increment id, an integer type, text data and a timestamp. Creating the
 * database and moving it from version 1 to 2 both run the same CREATE TABLE IF NOT EXISTS
 * statement, so running it on a database that already has the table changes nothing.
 */
package com.zendarel.uem.crash.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public final class CrashDbHelper extends SQLiteOpenHelper {
    static final int VERSION_CURRENT = 2;

    /**
     *  初始化SQLiteOpenHelper
     * @param context Context
     * @param dbName 数据库文件名称
     */
    public CrashDbHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION_CURRENT);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE  IF NOT EXISTS tab_data (id INTEGER PRIMARY KEY AUTOINCREMENT,type  INTEGER NOT NULL,data  TEXT,time TIMESTAMP);";
        // The instanceof test holds for any non-null db, so the statement normally runs through
        // the instrumentation wrapper rather than the direct execSQL call.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db_i, int oldVersion_i, int newVersion_i) {
        String sql;
        // Only the exact step from version 1 to 2 is handled; any other pair of versions leaves
        // the schema as it is.
        if (oldVersion_i == 1 && newVersion_i == 2) {
            sql = "CREATE TABLE  IF NOT EXISTS tab_data (id INTEGER PRIMARY KEY AUTOINCREMENT,type  INTEGER NOT NULL,data  TEXT,time TIMESTAMP);";
            if (!(db_i instanceof SQLiteDatabase)) {
                db_i.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db_i, sql);
            }
        }
    }
}
