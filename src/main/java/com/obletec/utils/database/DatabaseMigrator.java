/*
 * Upgrades the app's SQLite schema and data from one version to another, given the old and new
 * version numbers. upgrade checks a series of independent version conditions in order, so one call
 * can run several steps: oldVersion 14, for example, both resets download error codes and rebuilds
 * the download table. The rebuild reads every download row through queryDownloads before dropping
 * the table, then splits the rows between new download and fascicle rows. The bookmark step
 * rewrites stored times as milliseconds, and the version 27 step uses hasColumn to add missing
 * shelf bookmark columns. Most failures are caught and dropped so that the remaining steps still
 * run.
 */
package com.obletec.utils.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.framework.dao.FascicleDao;
import com.obletec.utils.database.framework.dao.ShelfBookmarkDao;
import com.obletec.utils.database.framework.dao.SystemBookmarkDao;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Holds only static helpers; upgrade is the one public entry point, and the two private methods
 * serve it.
 */
@NBSInstrumented
public final class DatabaseMigrator {
    private final String ruleEngineName = "RuleEngine4Special";

    /**
     * Each if below is tested on its own and the steps run from top to bottom, so a later step
     * sees the changes of an earlier one, and an exception caught inside one step does not stop
     * the steps after it.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (12 == oldVersion || 14 == oldVersion) {
            // The %d with the Long -1 gives update download set <error column>='-1' with no where
            // clause, so every existing download row gets that error code.
            String sql = String.format("update %s set %s='%d'", "download", DownloadDao.Properties.ErrorCode.columnName,
                    Long.valueOf(-1L));
            try {
                // db is typed SQLiteDatabase, so for any non-null argument this test is false and
                // the instrumented branch runs; the same pattern comes before every statement in
                // this class.
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(sql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
                }

            } catch (Exception e) {
                // The message is read and discarded, so a failed update is skipped and the upgrade
                // goes on.
                e.getMessage();
            }
        }

        // Rebuilds the download table and moves per-fascicle data into the fascicle table;
        // oldVersion 14 reaches here after the reset above, so if that update succeeded the
        // reinserted rows carry -1 as their error code.
        if (14 == oldVersion || 15 == oldVersion || 17 == oldVersion) {
            // The wrapper is used only by the DAO drop and create helpers; all queries and inserts
            // still go through the raw db.
            StandardDatabase wrapper = new StandardDatabase(db);

            // The rows must be read before the drop below, because once the table is dropped its
            // rows cannot be recovered.
            List<DownloadItem> downloadItems = queryDownloads(db);

            DownloadDao.dropTable(wrapper);

            DownloadDao.createTable(wrapper, false);

            // One ContentValues is reused for every insert, so each branch clears it first;
            // without that, keys from a fascicle row would carry over into the next download row.
            ContentValues cv = new ContentValues();

            // Tracks which content ids already have a download row; only the presence of a key
            // matters, and the stored value is just a non-null marker.
            Map<String, String> contentIds = new HashMap<String, String>();

            for (DownloadItem item : downloadItems) {
                // queryDownloads adds exactly one ChapterInfo to each item, so index 0 is always
                // present for the items it returns.
                ChapterInfo chapterInfo = item.chapters.get(0);
                // A row with a fascicle id becomes one fascicle row, plus one download row shared
                // by all rows with the same content id; a row without one is copied back as a
                // single download row.
                if (null != chapterInfo.fascicleId) {
                    cv.clear();
                    // Path, update text, source URL, file status and type name go into the
                    // fascicle row here and are not written to the download row built below in
                    // this branch.
                    cv.put(FascicleDao.Properties.ContentId.columnName, item.contentId);
                    cv.put(FascicleDao.Properties.FascicleId.columnName, chapterInfo.fascicleId);
                    cv.put(FascicleDao.Properties.FascicleName.columnName, chapterInfo.fascicleName);
                    cv.put(FascicleDao.Properties.UpdateText.columnName, item.updateText);
                    cv.put(FascicleDao.Properties.SourceUrl.columnName, item.sourceUrl);
                    cv.put(FascicleDao.Properties.Path.columnName, item.path);
                    cv.put(FascicleDao.Properties.FileStatus.columnName, item.fileStatus);
                    cv.put(FascicleDao.Properties.StatusIndex.columnName, item.statusIndex);
                    cv.put(FascicleDao.Properties.TypeName.columnName, item.typeName);

                    try {
                        if (!(db instanceof SQLiteDatabase)) {
                            db.insert("fascicle", null, cv);
                        } else {
                            NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "fascicle", null, cv);
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }

                    // Three old rows with the same contentId and fascicle ids A, B and C give
                    // three fascicle rows but only one download row, built from the first of them
                    // in query order.
                    if (null == contentIds.get(item.contentId)) {
                        contentIds.put(item.contentId, "aa");
                        cv.clear();
                        cv.put(DownloadDao.Properties.Name.columnName, item.name2);
                        cv.put(DownloadDao.Properties.BookFormat.columnName, item.bookFormat);
                        cv.put(DownloadDao.Properties.StartTime.columnName, item.startTime);
                        cv.put(DownloadDao.Properties.ContentId.columnName, item.contentId);
                        cv.put(DownloadDao.Properties.LocalId.columnName, item.localId);
                        cv.put(DownloadDao.Properties.Uploader.columnName, item.uploader);
                        cv.put(DownloadDao.Properties.Progress.columnName, item.progress);
                        cv.put(DownloadDao.Properties.GroupId.columnName, item.groupId);
                        cv.put(DownloadDao.Properties.Keyword.columnName, item.keyword);
                        cv.put(DownloadDao.Properties.Speed.columnName, item.speed);
                        cv.put(DownloadDao.Properties.Title.columnName, item.title);
                        cv.put(DownloadDao.Properties.SortKey.columnName, item.sortKey);
                        cv.put(DownloadDao.Properties.ErrorCode.columnName, item.errorCode);
                        cv.put(DownloadDao.Properties.Subtitle.columnName, item.subtitle);
                        cv.put(DownloadDao.Properties.ChapterId.columnName, item.chapterId);
                        cv.put(DownloadDao.Properties.FileSize.columnName, item.fileSize);
                        cv.put(DownloadDao.Properties.StatusIndex.columnName, item.statusIndex);
                        // Every reinserted row, in both branches, gets a download flag of 1.
                        cv.put(DownloadDao.Properties.DownloadFlag.columnName, 1);

                        try {
                            if (!(db instanceof SQLiteDatabase)) {
                                db.insert("download", null, cv);
                            } else {
                                NBSSQLiteInstrumentation.insert(db, "download", null, cv);
                            }

                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                } else {
                    // Unlike the fascicle branch, this one does no deduplication, so each such old
                    // row maps to exactly one new download row, including its path, status and
                    // type fields.
                    cv.clear();
                    cv.put(DownloadDao.Properties.Name.columnName, item.name2);
                    cv.put(DownloadDao.Properties.StatusIndex.columnName, item.statusIndex);
                    cv.put(DownloadDao.Properties.Path.columnName, item.path);
                    cv.put(DownloadDao.Properties.BookFormat.columnName, item.bookFormat);
                    cv.put(DownloadDao.Properties.StartTime.columnName, item.startTime);
                    cv.put(DownloadDao.Properties.ContentId.columnName, item.contentId);
                    cv.put(DownloadDao.Properties.LocalId.columnName, item.localId);
                    cv.put(DownloadDao.Properties.UpdateText.columnName, item.updateText);
                    cv.put(DownloadDao.Properties.SourceUrl.columnName, item.sourceUrl);
                    cv.put(DownloadDao.Properties.FileStatus.columnName, item.fileStatus);
                    cv.put(DownloadDao.Properties.Uploader.columnName, item.uploader);
                    cv.put(DownloadDao.Properties.Progress.columnName, item.progress);
                    cv.put(DownloadDao.Properties.GroupId.columnName, item.groupId);
                    cv.put(DownloadDao.Properties.Keyword.columnName, item.keyword);
                    cv.put(DownloadDao.Properties.Speed.columnName, item.speed);
                    cv.put(DownloadDao.Properties.Title.columnName, item.title);
                    cv.put(DownloadDao.Properties.SortKey.columnName, item.sortKey);
                    cv.put(DownloadDao.Properties.ErrorCode.columnName, item.errorCode);
                    cv.put(DownloadDao.Properties.Subtitle.columnName, item.subtitle);
                    cv.put(DownloadDao.Properties.ChapterId.columnName, item.chapterId);
                    cv.put(DownloadDao.Properties.FileSize.columnName, item.fileSize);
                    cv.put(DownloadDao.Properties.TypeName.columnName, item.typeName);
                    cv.put(DownloadDao.Properties.DownloadFlag.columnName, 1);
                    try {
                        if (!(db instanceof SQLiteDatabase)) {
                            db.insert("download", null, cv);
                        } else {
                            NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "download", null, cv);
                        }

                    } catch (Exception e) {
                        // A failed insert is printed and skipped; that row is gone, because the
                        // old table has already been dropped.
                        e.printStackTrace();
                    }
                }

            }

        }

        if (15 == oldVersion) {
            // Only sets a static flag on AppPreferences; nothing in this class reads it.
            AppPreferences.needsCredentialMigration = true;
        }

        // Convert the stored bookmark time strings to milliseconds
        if (26 == newVersion) {

            // This step depends on newVersion, not oldVersion, so it runs on any upgrade whose
            // target is 26, whatever the starting version.
            Cursor cursor = null;
            try {
                String sql = String.format("select %s,%s from %s", SystemBookmarkDao.Properties.BookmarkId.columnName,
                        SystemBookmarkDao.Properties.UpdateTime.columnName, "systembookmark");
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery(sql, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, null);
                }
                // Each bookmark's id and time string are read, and one update per row writes the
                // parsed value back; for id b1 and a parsed time of 1500 the statement is update
                // systembookmark set <time column>='1500' where <id column>='b1'.
                while (cursor.moveToNext()) {
                    String where = cursor.getString(0);
                    // An exception thrown by the parse ends this loop and skips the remaining
                    // system bookmarks.
                    long mtime = DateTimeUtils.parseTimeMillis(cursor.getString(1));
                    sql = String.format("update %s set %s='%s' where %s='%s'", "systembookmark",
                            SystemBookmarkDao.Properties.UpdateTime.columnName, mtime,
                            SystemBookmarkDao.Properties.BookmarkId.columnName, where);
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(sql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
                    }
                }
            } catch (Exception e) {
                // Any failure ends the system bookmark pass, but the shelf bookmark pass below
                // still runs because it has its own try.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Same conversion for the shelf bookmark table, with its own cursor and error
            // handling.
            Cursor cursorBookMark = null;
            try {
                String sql = String.format("select %s,%s from %s", ShelfBookmarkDao.Properties.BookmarkId.columnName,
                        ShelfBookmarkDao.Properties.UpdateTime.columnName, "shelfbookmark");
                if (!(db instanceof SQLiteDatabase)) {
                    cursorBookMark = db.rawQuery(sql, null);
                } else {
                    cursorBookMark = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, null);
                }
                while (cursorBookMark.moveToNext()) {
                    String where = cursorBookMark.getString(0);
                    long mtime = DateTimeUtils.parseTimeMillis(cursorBookMark.getString(1));
                    sql = String.format("update %s set %s='%s' where %s='%s'", "shelfbookmark",
                            ShelfBookmarkDao.Properties.UpdateTime.columnName, mtime,
                            ShelfBookmarkDao.Properties.BookmarkId.columnName, where);
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(sql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorBookMark != null) {
                    cursorBookMark.close();
                }
            }

        }
        // Adds the author and isSteal columns to shelfbookmark only when the table lacks them
        // under both spellings, so running this again on a table that already has them does
        // nothing.
        if (27 == oldVersion) {
            String authorName = ShelfBookmarkDao.Properties.Author.columnName;
            // columnName is the SQL column name and name is the DAO property name; if the table
            // holds the column under either one, it counts as already migrated.
            String authorName2 = ShelfBookmarkDao.Properties.Author.name;

            boolean hasAuthor = hasColumn(db, "shelfbookmark", authorName);
            boolean hasAuthor2 = hasColumn(db, "shelfbookmark", authorName2);

            if (!hasAuthor && !hasAuthor2) {
                // The last argument is an empty string here, while the isSteal column below passes
                // "0".
                String addColumnSql = SqlUtils.buildAddColumnSql

                        ("shelfbookmark", authorName,
                                SqlUtils.textType, "");

                try {
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(addColumnSql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, addColumnSql);
                    }

                } catch (Exception e) {
                    e.getMessage();
                }

            }

            String isSteal = ShelfBookmarkDao.Properties.IsSteal.columnName;
            String isSteal2 = ShelfBookmarkDao.Properties.IsSteal.name;
            boolean hasIsSteal = hasColumn(db, "shelfbookmark", isSteal);
            boolean hasIsSteal2 = hasColumn(db, "shelfbookmark", isSteal2);
            // Unlike the author step, this one catches only SQLException; any other runtime
            // exception from execSQL leaves upgrade.
            if (!hasIsSteal && !hasIsSteal2) {

                // the new column defaults to "0"
                String addColumnSql = SqlUtils.buildAddColumnSql("shelfbookmark",
                        isSteal, SqlUtils.textType, "0");
                try {
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(addColumnSql);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, addColumnSql);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        }
        new StringBuilder("oldVersionFromJson: ").append(oldVersion).append(", newVersionFromJson: ").append(newVersion);

    }

    /**
     * Loads every row of the download table by column position, so it depends on the layout before
     * the rebuild: index 0 is the page count, 3 the path, 21 and 22 the fascicle id and name, and
     * 25 the download URL; positions 4 and 15 are not read.
     */
    private static List<DownloadItem> queryDownloads(SQLiteDatabase db) {
        List<DownloadItem> itemList = new ArrayList<DownloadItem>();

        Cursor cursor = null;
        try {
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery("select * from download", null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select * from download", null);
            }
            // On a null cursor or a failed query the caller gets an empty list and so recreates
            // the table with no rows.
            if (cursor == null) {
                return itemList;
            }
        } catch (Exception e) {
            e.getMessage();
            return itemList;
        }
        try {
        // The loop sits in its own try so the cursor is closed even if a column read throws; such
        // an exception is not caught here and reaches upgrade outside any of its try blocks.
        while (cursor.moveToNext()) {
            DownloadItem item = new DownloadItem();

            item.pageCount = cursor.getInt(0);
            item.name2 = cursor.getString(1);
            item.statusIndex = cursor.getInt(2);
            item.path = cursor.getString(3);
            item.contentId = cursor.getString(5);
            item.localId = cursor.getString(6);
            item.startTime = cursor.getLong(7);
            item.updateText = cursor.getString(8);
            item.sourceUrl = cursor.getString(9);
            item.fileStatus = cursor.getInt(10);
            item.uploader = cursor.getString(11);
            item.progress = cursor.getInt(12);
            item.groupId = cursor.getString(13);
            item.keyword = cursor.getString(14);
            item.title = cursor.getString(16);
            item.sortKey = cursor.getString(17);
            item.errorCode = cursor.getInt(18);
            item.subtitle = cursor.getString(19);
            item.chapterId = cursor.getString(20);

            // Each item gets exactly one chapter, carrying that row's fascicle id and name, either
            // of which may be null.
            ChapterInfo chapter = new ChapterInfo();

            chapter.fascicleId = cursor.getString(21);
            chapter.fascicleName = cursor.getString(22);
            item.chapters.add(chapter);

            item.fileSize = cursor.getLong(23);
            item.typeName = cursor.getString(24);
            item.downloadUrl = cursor.getString(25);
            if ("".equals(item.title) || "null".equals(item.title) || item.title == null || !item.title.contains("http://")) {
                item.ownerId = item.uploader;
            } else {
                item.ownerId = item.uploader;
            }
            // Every loaded item is marked as downloaded.
            item.isDownloaded = true;
            itemList.add(item);
        }
        } finally {
        if (cursor != null) {
            cursor.close();
        }
        }
        return itemList;
    }

    /**
     * Checks a table's columns without reading data: a LIMIT 0 select returns no rows, but its
     * cursor still knows the column names, and getColumnIndex gives -1 for a name that is not
     * present.
     */
    private static boolean hasColumn(final SQLiteDatabase db, final String tableName, final String columnName) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.rawQuery(sql, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, null);
            }
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return of
            // true.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached on a missing column, a null cursor or a failed query such as one on a missing
        // table; callers get false in each case and then try to add the column.
        return false;
    }

}
