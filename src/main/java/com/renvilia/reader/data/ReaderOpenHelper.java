/*
 * Creates and migrates the SQLite database for the older screens. onCreate builds six tables in
 * one pass. onUpgrade reads each table's stored CREATE statement from sqlite_master and then adds
 * columns, drops a table or creates a table only where that statement shows the change is still
 * needed.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvilia.reader.ui.NLog;

/**
 * Owns the old screens' database (reader_old.db). Fresh installs go through onCreate. Existing
 * databases go through onUpgrade, which inspects the stored table definitions rather than
 * oldVersion, so the same steps serve any older version.
 */
public class ReaderOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file
	 * with a lower stored version is opened.
	 */
	private static final int DATABASE_VERSION = 8;
	/**
	 * The app's greenDAO database (utils.database.AppDatabase, version 44) is the file "reader.db";
	 * the old screens' tables live in a file of their own, or opening them would fail with
	 * "Can't downgrade database from version 44 to 8".
	 */
	private static final String DATABASE_NAME = "reader_old.db";

	public ReaderOpenHelper(Context context) {
		// A null cursor factory means the default cursors are used. The file itself is not opened
		// or created until the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		NLog.e("readerProvider", "create");
		db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY,"
				+ "name TEXT,image TEXT);");

		db.execSQL("CREATE TABLE document (_id INTEGER PRIMARY KEY,"
				+ "request INTEGER," + "doc TEXT);");
		db.execSQL(" CREATE TABLE catalog (id INTEGER PRIMARY KEY,"
				+ "name TEXT," + "type TEXT,"
				+ "recommend INTEGER DEFAULT 0," + "has_child INTEGER DEFAULT 0,"
				+ "image TEXT," + "parent INTEGER DEFAULT 0,"
				+ "order_id INTEGER DEFAULT 0" + ");");

		// The last four columns here (image_uri, chapter_name, page, desc) are the ones onUpgrade
		// adds to older tables, so a new column in this statement needs a matching check there.
		// SQLite accepts the type name "long" as written and gives that column NUMERIC affinity.
		db.execSQL(" CREATE TABLE download (_id INTEGER PRIMARY KEY,"
				+ "name TEXT," + "type TEXT," + "size INTEGER," + "uri TEXT,"
				+ "content_id TEXT," + "content_name TEXT,"
				+ "download_time long," + "path TEXT," + "send_url TEXT,"
				+ "download_size INTEGER," + "image_path TEXT,"
				+ "charge_mode TEXT," + "content_type TEXT,"
				+ "chapter_id TEXT," + "speed TEXT," + "image_uri TEXT,"
				+ "chapter_name TEXT," + "page INTEGER," + "desc TEXT);");

		// onCreate and onUpgrade both call this helper, so the two paths always build the same
		// systembookmark definition.
		createSystemBookmark(db);

		db.execSQL("CREATE TABLE userclickcount (id INTEGER PRIMARY KEY,"
				+ "user_id TEXT,count INTEGER DEFAULT 0);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NLog.d("readerdb", "Upgrade Database.");
		String sql = "ALTER TABLE download ADD ";
		// Add the columns that older download tables lack
		Cursor cursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "download", "table" });
		// If no download table is stored, nothing is added. Each check is a substring search on
		// the stored CREATE text, not a column lookup. ALTER TABLE ADD fills the new column with
		// NULL for rows that already exist.
		if (cursor != null && cursor.moveToFirst()) {
			String s = cursor.getString(0);
			NLog.d("readerdb", s);
			if (!s.contains("image_uri")) {
				db.execSQL(sql + "image_uri TEXT;");
			}
			if (!s.contains("chapter_name")) {
				db.execSQL(sql + "chapter_name TEXT;");
			}
			if (!s.contains("page")) {
				db.execSQL(sql + "page INTEGER;");
			}
			if (!s.contains("desc")) {
				db.execSQL(sql + "desc TEXT;");
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		// Drop the obsolete bookmark table
		cursor = db.rawQuery(
				"select sql from sqlite_master where name=? and type=?",
				new String[] { "bookmark", "table" });
		// moveToFirst succeeds only when a bookmark table is stored, so the drop never runs
		// against a missing table.
		if (cursor != null && cursor.moveToFirst()) {
			db.execSQL("drop table bookmark");
		}
		if (cursor != null) {
			cursor.close();
		}

		cursor = db
				.rawQuery(
						"select sql from sqlite_master where name=? and type=?",
						new String[] { "systembookmark", "table" });
		// The table is created only when it is absent, because CREATE TABLE on an existing table
		// throws. This check lets the upgrade run on files that already have the table.
		if (cursor == null || !cursor.moveToFirst()) {
			createSystemBookmark(db);
		}
		if (cursor != null) {
			cursor.close();
		}

		cursor = db
				.rawQuery(
						"select sql from sqlite_master where name =? and type=?",
						new String[] { "userclickcount", "table" });
		if (cursor == null || !cursor.moveToFirst()) {
			// This must stay identical to the userclickcount definition in onCreate, or upgraded
			// and fresh databases will differ.
			db.execSQL("CREATE TABLE userclickcount (id INTEGER PRIMARY KEY,"
					+ "user_id TEXT,count INTEGER DEFAULT 0);");
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The composite primary key allows one row per (user, content_id) pair, so inserting the same
	 * pair twice conflicts. update_order is filled with the insert time when no value is given.
	 */
	private void createSystemBookmark(SQLiteDatabase db) {
		String sql = "CREATE TABLE systembookmark ("
				+ "user TEXT,"
				+ "content_id INTEGER NOT NULL, "
				+ "content_name TEXT NOT NULL, "
				+ "content_type INTEGER, "
				+ "big_logo TEXT, small_logo TEXT, "
				+ "bookmark_id INTEGER, "
				+ "chapter_id INTEGER, chapter_name TEXT, "
				+ "position INTEGER, "
				+ "update_order DATETIME DEFAULT CURRENT_TIMESTAMP, "
				+ " PRIMARY KEY(user, content_id));";
		db.execSQL(sql);
		NLog.d("readerdb", sql);
	}
}
