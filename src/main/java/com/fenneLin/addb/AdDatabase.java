/*
 * Wraps one SQLite file as a process-wide singleton and serialises access through synchronized
 * methods. getInstance opens the file on first use and runs migrate, which brings the schema to
 * version 2 before any caller sees the object. Destroy closes the file and clears the singleton,
 * so the next getInstance reopens it. The batch methods and the list form of execSQL each wrap
 * their work in one transaction that commits only if no exception escapes the loop. query hands
 * back an AdCursor that the caller must close.
 */
package com.fenneLin.addb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AdDatabase {
    private final SQLiteDatabase database;
    private static AdDatabase instance = null;

    private AdDatabase(Context context) {
        this.database = context.openOrCreateDatabase("ad.db", Context.MODE_PRIVATE, null);
        this.migrate();
    }

    /**
     * Static and synchronized on the class, like getInstance, so closing cannot interleave with
     * creating the instance.
     */
    public static synchronized void Destroy() {
        if (instance != null) {
            instance.close2();
            instance = null;
        }
    }

    private void close2() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Versions 0 and 1 are upgraded, and the stored version is then set to 2, so later opens
     * return at once. For example, a file at version 1 already has AdRecord, so only the two ALTER
     * statements run.
     */
    private void migrate() {
        int currentVersion = this.database.getVersion();
        if (currentVersion >= 2)
            return;

        this.database.beginTransaction();
        // Falls through so that a fresh database gets every upgrade step
        switch (currentVersion) {
            case 0:
                createAdRecordTable();
            case 1:
                addUrlColumns();
                break;
        }
        this.database.setTransactionSuccessful();
        this.database.setVersion(2);
        this.database.endTransaction();
        // SQLite rejects VACUUM inside a transaction, so it runs after endTransaction; it rebuilds
        // the file to reclaim free pages.
        this.database.execSQL("VACUUM");
    }

    private void createAdRecordTable() {
        this.database.execSQL
                ("CREATE TABLE IF NOT EXISTS AdRecord(" +
                        "id INTEGER PRIMARY KEY," +
                        "url TEXT NOT NULL," +
                        "package TEXT," +
                        "class TEXT," +
                        "action TEXT," +
                        "name TEXT," +
                        "return_id TEXT," +
                        "state INTEGER DEFAULT 0," +
                        "timestamp INTEGER)");
    }
    /**
     * ADD COLUMN fails if the column already exists, so this may run only once per file, which the
     * version check in migrate ensures.
     */
    private void addUrlColumns() {
        this.database.execSQL("ALTER TABLE AdRecord ADD COLUMN cpd_urls TEXT");
        this.database.execSQL("ALTER TABLE AdRecord ADD COLUMN cpa_urls TEXT");
    }


    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static synchronized AdDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AdDatabase(context);
        }
        return instance;
    }

    /**
     * Returns pairs of (position in contentValues, new row id) for rows whose insert gave a
     * positive id, and a failed insert is skipped without aborting the batch. For example, three
     * values where the second fails give [(0, 5), (2, 6)]. Returns null for null or empty input,
     * or when an exception rolls the whole batch back.
     */
    public synchronized List<Pair<Integer, Long>> batchInsert(String table, List<ContentValues> contentValues) {
        List<Pair<Integer, Long>> returnValues = null;

        if (contentValues != null && contentValues.size() > 0) {
            List<Pair<Integer, Long>> rValuesTmp = new ArrayList<>();
            this.database.beginTransaction();

            try {
                for (int i = 0; i < contentValues.size(); i++) {
                    ContentValues cv = contentValues.get(i);
                    long returnValue = this.database.insert(table, null, cv);
                    if (returnValue > 0)
                        rValuesTmp.add(new Pair<>(i, returnValue));
                }

                this.database.setTransactionSuccessful();
                // Assigned only after the loop completes, so the caller gets either every result
                // or null.
                returnValues = rValuesTmp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.database.endTransaction();
            }
        }

        return returnValues;
    }
    /**
     * Unlike batchInsert, every replace result is kept, including -1 for a failed row, so the
     * returned list lines up index by index with contentValues.
     */
    public synchronized List<Long> batchReplace(String table, List<ContentValues> contentValues) {
        List<Long> returnValues = null;

        if (contentValues != null && contentValues.size() > 0) {
            List<Long> rValuesTmp = new ArrayList<>();
            this.database.beginTransaction();

            try {
                for (ContentValues cv:
                        contentValues) {
                    long returnValue = this.database.replace(table, null, cv);
                    rValuesTmp.add(returnValue);
                }

                this.database.setTransactionSuccessful();
                returnValues = rValuesTmp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.database.endTransaction();
            }
        }

        return returnValues;
    }


    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        return this.database.delete(table, whereClause, whereArgs);
    }

    public synchronized void execSQL(String sql) {
        this.database.execSQL(sql);
    }

    /**
     * A statement that throws stops the loop and leaves the transaction unmarked, so
     * endTransaction rolls back the statements already run; the exception is printed, not
     * rethrown.
     */
    public synchronized void execSQL(List<String> sqls) {
        this.database.beginTransaction();
        try {
            for (String sql: sqls) {
                this.database.execSQL(sql);
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Not synchronized; work done on the returned database does not take the lock the other
     * methods hold.
     */
    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    public String getDatabasePath() {
        return this.database.getPath();
    }

    public synchronized long insert(String table, ContentValues contentValues) {
        return this.database.insert(table, null, contentValues);
    }

    /**
     * The lock covers only starting the query; rows are read through the returned cursor after
     * this method has returned.
     */
    public synchronized AdCursor query(String sql, String[] args) {
        return new AdCursor(this.database.rawQuery(sql, args));
    }

    public synchronized long replace(String table, ContentValues contentValues) {
        return this.database.replace(table, null, contentValues);
    }

    public synchronized int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        return this.database.update(table, contentValues, whereClause, whereArgs);
    }

    /**
     * Thin pass-through over a Cursor. The opt methods return the given default when the column
     * holds SQL NULL instead of calling the typed getter.
     */
    public static final class AdCursor {
        private Cursor cursor;
        public AdCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        public final void close() {
            this.cursor.close();
        }
        public final int getColumnIndex(String name) {
            return this.cursor.getColumnIndex(name);
        }
        public final int getCount() {
            return this.cursor.getCount();
        }
        public final double getDouble(int col) {
            return this.cursor.getDouble(col);
        }
        public final int getInt(int col) {
            return this.cursor.getInt(col);
        }
        public final long getLong(int col) {
            return this.cursor.getLong(col);
        }
        public final boolean move(int offset) {
            return this.cursor.move(offset);
        }
        public final boolean moveToFirst() {
            return this.cursor.moveToFirst();
        }
        public final boolean moveToLast() {
            return this.cursor.moveToLast();
        }
        public final boolean moveToNext() {
            return this.cursor.moveToNext();
        }
        public final boolean moveToPosition(int position) {
            return this.cursor.moveToPosition(position);
        }
        public final boolean moveToPrevious() {
            return this.cursor.moveToPrevious();
        }
        public final byte[] optBlob(int idx, byte[] default_value) {
            return !this.cursor.isNull(idx) ? this.cursor.getBlob(idx):default_value;
        }
        public final double optDouble(int idx, double default_value) {
            return !this.cursor.isNull(idx) ? this.cursor.getDouble(idx):default_value;
        }
        public final float optFloat(int idx, float default_value) {
            return  !this.cursor.isNull(idx) ? this.cursor.getFloat(idx):default_value;
        }
        public final int optInt(int idx, int default_value) {
            return !this.cursor.isNull(idx) ? this.cursor.getInt(idx): default_value;
        }
        public final long optLong(int idx, long default_value) {
            return !this.cursor.isNull(idx)? this.cursor.getLong(idx):default_value;
        }
        public final short optShort(int idx, short default_value) {
            return !this.cursor.isNull(idx) ? this.cursor.getShort(idx):default_value;
        }
        public final String optString(int idx, String default_value) {
            return !this.cursor.isNull(idx) ? this.cursor.getString(idx):default_value;
        }
    }
}
