package com.obletec.repair.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.repair.model.RepairRecord;

/** The table of hot-fix patches that RepairManager has tried, one row per patch code. */
public class RepairDbOperation extends SQLiteOpenHelper {

    private static final String DB_NAME = "repair.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "repair_record";
    private static final String COL_CODE = "patch_code";
    private static final String COL_VERSION = "patch_version";
    private static final String COL_STATUS = "status";
    private static final String COL_FAIL_COUNT = "fail_count";

    public RepairDbOperation(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_CODE + " TEXT PRIMARY KEY, " + COL_VERSION + " TEXT, "
                + COL_STATUS + " INTEGER DEFAULT 0, " + COL_FAIL_COUNT + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Adds the record, or replaces the one with the same patch code. */
    public void insert(RepairRecord record) {
        ContentValues values = new ContentValues();
        values.put(COL_CODE, record.patchCode);
        values.put(COL_VERSION, record.patchVersion);
        values.put(COL_STATUS, record.status);
        values.put(COL_FAIL_COUNT, record.failCount);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The record of the patch code, or null. */
    public RepairRecord queryByPatchCode(String patchCode) {
        if (patchCode == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, null, COL_CODE + " = ?", new String[] {patchCode},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RepairRecord record = new RepairRecord();
            record.patchCode = cursor.getString(cursor.getColumnIndex(COL_CODE));
            record.patchVersion = cursor.getString(cursor.getColumnIndex(COL_VERSION));
            record.status = cursor.getInt(cursor.getColumnIndex(COL_STATUS));
            record.failCount = cursor.getInt(cursor.getColumnIndex(COL_FAIL_COUNT));
            return record;
        } finally {
            cursor.close();
        }
    }

    public void updateStatus(String patchCode, int status) {
        update(patchCode, COL_STATUS, status);
    }

    public void updateFailCount(String patchCode, int failCount) {
        update(patchCode, COL_FAIL_COUNT, failCount);
    }

    private void update(String patchCode, String column, int value) {
        if (patchCode == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(TABLE, values, COL_CODE + " = ?", new String[] {patchCode});
    }
}
