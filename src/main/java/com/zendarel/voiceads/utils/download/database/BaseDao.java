/*
 * Generic SQLite access base class that subclasses specialize by converting their row type T to
 * and from ContentValues and Cursor rows. A subclass opens the database named dbName through
 * openDatabase, then uses the protected insert, update, delete and query helpers, which pass the
 * stored database handle to the NBSSQLiteInstrumentation wrappers; close or finalization releases
 * it. Every data method is synchronized on the instance, so calls on one DAO run one at a time and
 * share the single database field. The id-based helpers all match a column named id and bind the
 * id as a string argument.
 */
package com.zendarel.voiceads.utils.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zendarel.voiceads.utils.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

/**
 * 数据库基础操作类
 *
 */
@NBSInstrumented
public abstract class BaseDao<T> {

	protected Context context = null;
	/**
	 * Null until openDatabase succeeds; call openDatabase first, because the insert, update,
	 * delete and query helpers use this field as it is and do not open it themselves.
	 */
	protected SQLiteDatabase database = null;
	protected String dbName = null;

	public BaseDao(Context c, String dbName) {
		this.context = c;
		this.dbName = dbName;
	}

	/**
	 * Returns false without running anything when the database is null or closed, and also when
	 * the statement raises SQLiteException, which is caught and dropped.
	 */
	protected final synchronized boolean execSql(String SQL) {
		boolean success = false;
		if (database != null && database.isOpen()) {
			try {
				NBSSQLiteInstrumentation.execSQL(database, SQL);
				success = true;
			} catch (SQLiteException e) {
			}
		}
		return success;
	}

	/**
	 * Reuses an already open handle and reports true; otherwise opens or creates the database
	 * named dbName in mode 0, the private mode. Returns false for a null context or an
	 * SQLiteException.
	 */
	protected final synchronized boolean openDatabase(Context c) {
		boolean success = true;
		if (database == null || !database.isOpen()) {
			try {
				if (c != null) {
					database = c.openOrCreateDatabase(dbName, 0, null);
				} else {
					success = false;
				}
			} catch (SQLiteException e) {
				success = false;
			}
		}
		return success;
	}

	public final synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	protected abstract T fromCursor(Cursor c);

	protected abstract ContentValues toContentValues(T t);

	/**
	 * Returns the new row id, or -1 when toContentValues yields null or the insert fails.
	 */
	protected final synchronized long insertRow(T t, String tableName) {
		long rowIndex = -1;
		ContentValues values = toContentValues(t);
		if (values != null) {
			rowIndex = NBSSQLiteInstrumentation.insert(database, tableName, null,
					values);
			if (rowIndex == -1) {
				DebugLog.log("CommonDatabase", "" + rowIndex);
			} else {
				DebugLog.log("CommonDatabase", "" + rowIndex);
			}
		}
		return rowIndex;
	}

	/**
	 * Returns the number of rows changed, or -1 when toContentValues yields null; for example id
	 * 42 becomes the clause id=? with the argument "42".
	 */
	protected final synchronized int updateById(T t, long id, String tableName) {
		int rowSize = -1;
		String whereCause = "id=?";
		rowSize = updateRow(t, whereCause, new String[] { id + "" }, tableName);
		return rowSize;
	}

	/**
	 * 按ID删除
	 * 
	 * @param id
	 * @param tableName
	 * @return
	 */
	protected final synchronized int deleteById(long id, String tableName) {
		int rowSize = -1;
		String whereCause = "id=?";
		rowSize = deleteRow(whereCause, new String[] { id + "" }, tableName);
		return rowSize;
	}

	/**
	 * 查询表中所有数据行
	 * 
	 * @param tableName
	 * @return List<T>
	 */
	protected final synchronized ArrayList<T> queryList(String tableName) {

		return queryRows(tableName);
	}

	/**
	 * Converts only the first matching row with fromCursor and returns null when no row matches;
	 * the cursor is closed in both cases.
	 */
	protected final synchronized T queryById(long id, String tableName) {

		T result = null;
		String whereCause = "id=?";
		Cursor cursor = NBSSQLiteInstrumentation.query(database, tableName, null,
				whereCause, new String[] { id + "" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = fromCursor(cursor);
			}
			cursor.close();
		}
		return result;
	}

	private synchronized int updateRow(T t, String whereCause, String[] whereArgs, String tableName) {
		int rowSize = -1;
		ContentValues values = toContentValues(t);
		if (values != null) {
			rowSize = NBSSQLiteInstrumentation.update(database, tableName, values,
					whereCause, whereArgs);
		}
		return rowSize;
	}

	private synchronized int deleteRow(String whereCause, String[] whereArgs, String tableName) {
		int rowSize = -1;
		rowSize = NBSSQLiteInstrumentation.delete(database, tableName, whereCause,
				whereArgs);
		return rowSize;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows; rows for which fromCursor
	 * returns null are skipped, so the list can be shorter than the row count.
	 */
	private synchronized ArrayList<T> queryRows(String tableName) {
		ArrayList<T> list = null;
		Cursor cursor = NBSSQLiteInstrumentation.query(database, tableName, null,
				null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<T>();
			do {
				T t = fromCursor(cursor);
				if (t != null) {
					list.add(t);
				}
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Closes the database if the object is garbage collected while the handle is still open.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
