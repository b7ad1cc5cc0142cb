/*
 * Stores download tasks in one SQLite table, DownloadTask5, and converts between DownloadTask
 * objects and its rows. The constructor opens the database and creates the table if it is absent.
 * Every public method reopens the database through openDatabase, then either hands off to the base
 * class's id-based helpers or, for a URL lookup, queries directly. toContentValues and readTask
 * are the two halves of the row mapping and must stay in step: a column added to the table has to
 * be written by one and read by the other.
 */
package com.zendarel.voiceads.utils.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * Description : 下载的数据库操作类<p>
 */
@NBSInstrumented
public final class DownloadTaskDatabase extends BaseDao {

    /**
     * Creating the object touches disk: the CREATE TABLE IF NOT EXISTS statement runs on every
     * construction. Once the table exists it does nothing, so a table already created with an
     * older column set is left unchanged.
     */
    public DownloadTaskDatabase(Context context) {
        super(context, "donwload_task.db");
        // The database has to be open before execSql can run the schema statement below.
        openDatabase(context);
        StringBuilder createDbSqlBuilder = new StringBuilder();

        createDbSqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
        createDbSqlBuilder.append("DownloadTask5");
        createDbSqlBuilder.append(" ( ");
        // Nothing supplies id on insert, because toContentValues never puts it, so SQLite assigns
        // it through AUTOINCREMENT. That value is the key used by updateTask, getTask and
        // deleteTask.
        createDbSqlBuilder.append("id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT, ");
        createDbSqlBuilder.append("type INTEGER, ");
        createDbSqlBuilder.append("url TEXT NOT NULL, ");
        createDbSqlBuilder.append("title TEXT, ");
        createDbSqlBuilder.append("retry_cnt INTEGER, ");
        createDbSqlBuilder.append("view INTEGER, ");
        createDbSqlBuilder.append("specified_path TEXT, ");
        createDbSqlBuilder.append("file_path TEXT, ");
        createDbSqlBuilder.append("mime_type TEXT, ");
        createDbSqlBuilder.append("status INTEGER, ");
        createDbSqlBuilder.append("error_code INTEGER, ");
        createDbSqlBuilder.append("total_length INTEGER, ");
        createDbSqlBuilder.append("current_length INTEGER, ");
        createDbSqlBuilder.append("visibility INTEGER, ");
        createDbSqlBuilder.append("foreground INTEGER, ");
        createDbSqlBuilder.append("delete_db INTEGER, ");
        createDbSqlBuilder.append("cover INTEGER, ");
        createDbSqlBuilder.append("range INTEGER, ");
        createDbSqlBuilder.append("etag TEXT, ");
        createDbSqlBuilder.append("additional_info TEXT, ");
        // post_data is the only BLOB column; readTask reads it back as raw bytes with getBlob.
        createDbSqlBuilder.append("post_data BLOB");
        createDbSqlBuilder.append(")");

        String createDbSql = createDbSqlBuilder.toString();
        execSql(createDbSql);
    }

    /**
     * Builds the values for insert and update; a null argument gives null rather than an empty
     * set. Columns are not named after the fields they hold: mime_type receives referer, etag
     * receives title, title receives name, view receives autoResume and delete_db receives
     * autoDelete. readTask reads them back under the same column names.
     */
    @Override
    protected final ContentValues toContentValues(Object object) {
        ContentValues contentValues = null;
        DownloadTask task = (DownloadTask) object;
        if (null != task) {
            contentValues = new ContentValues();
            contentValues.put("type", task.type);
            contentValues.put("url", task.url);
            contentValues.put("post_data", task.postData);
            contentValues.put("file_path", task.filePath);
            contentValues.put("specified_path", task.fileName);
            contentValues.put("mime_type", task.referer);
            contentValues.put("status", task.status);
            contentValues.put("error_code", task.errorCode);
            contentValues.put("total_length", task.totalLength);
            contentValues.put("current_length", task.currentLength);
            contentValues.put("visibility", task.visible);

            contentValues.put("etag", task.title);
            contentValues.put("title", task.name);
            contentValues.put("view", task.autoResume);
            contentValues.put("range", task.range);
            contentValues.put("delete_db", task.autoDelete);
            contentValues.put("retry_cnt", task.retries);
            contentValues.put("additional_info", task.additionalInfo);
            // Putting a key a second time replaces the earlier value, so this put and the later
            // specified_path put still leave one entry per column.
            contentValues.put("delete_db", task.autoDelete);
            contentValues.put("cover", task.cover);
            contentValues.put("foreground", task.foreground);
            contentValues.put("specified_path", task.fileName);
        }
        return contentValues;
    }

    @Override
    protected final Object fromCursor(final Cursor cursor) {
        return readTask(cursor);
    }

    /**
     * Reads the row the cursor currently points at; the caller has to position the cursor first. A
     * null cursor gives null. A result lacking any of the listed columns makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static DownloadTask readTask(final Cursor cursor) {
        DownloadTask task = null;
        if (null != cursor) {
            int index = cursor.getColumnIndexOrThrow("id");
            int taskID = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("type");
            int type = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("title");
            String title = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("url");
            String url = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("file_path");
            String filePath = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("specified_path");
            String path = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("mime_type");
            String mimeType = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("status");
            int status = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("error_code");
            int errorCode = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("total_length");
            // Byte counts are read with getLong so that sizes beyond the int range survive.
            long totalLength = cursor.getLong(index);

            index = cursor.getColumnIndexOrThrow("current_length");
            long currentLength = cursor.getLong(index);

            index = cursor.getColumnIndexOrThrow("visibility");
            // Flag columns are decoded as value == 1, so 0 or any other number becomes false.
            boolean visibility = (cursor.getInt(index) == 1);

            index = cursor.getColumnIndexOrThrow("etag");
            String etag = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("retry_cnt");
            int retryCount = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("foreground");
            boolean foreground = (cursor.getInt(index) == 1);

            index = cursor.getColumnIndexOrThrow("view");
            boolean autoResume = (cursor.getInt(index) == 1);

            index = cursor.getColumnIndexOrThrow("range");
            boolean supportRange = (cursor.getInt(index) == 1);

            index = cursor.getColumnIndexOrThrow("cover");
            boolean cover = (cursor.getInt(index) == 1);

            index = cursor.getColumnIndexOrThrow("delete_db");
            boolean autoDelete = (cursor.getInt(index) == 1);

            index = cursor.getColumnIndexOrThrow("additional_info");
            String additionalInfo = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("post_data");
            byte[] postData = cursor.getBlob(index);

            //构建一个下载任务
            task = new DownloadTask(taskID, type,
                    title, url,
                    filePath,path, mimeType,
                    status,errorCode,
                    totalLength, currentLength, visibility,
                    etag, retryCount, foreground, autoResume, supportRange, cover, autoDelete, additionalInfo,postData);
        }
        return task;
    }

    //更新一条数据
    public final synchronized int updateTask(DownloadTask task) {
        // Updates the row whose id equals task.id and returns the base helper's result unchanged.
        openDatabase(context);
        return updateById(task, task.id, "DownloadTask5");
    }

    //通过Id来获取一条Task
    public final synchronized DownloadTask getTask(long taskId) {
        openDatabase(context);
        // The base helper returns Object, so the row is cast back to DownloadTask here.
        return (DownloadTask) queryById(taskId, "DownloadTask5");
    }

    //通过Id删除一条Task
    public final synchronized int deleteTask(long taskId) {
        openDatabase(context);
        return deleteById(taskId, "DownloadTask5");

    }

    //插入一条数据
    public final synchronized long insertTask(DownloadTask task) {
        openDatabase(context);
        return insertRow(task, "DownloadTask5");
    }

    //获取所有的Task
    public final synchronized ArrayList<DownloadTask> getAllTasks() {
        openDatabase(context);
        return queryList("DownloadTask5");
    }

    /**
     * 根据下载URL地址查找数据，查找到之后，返回这条数据
     */
    public final synchronized DownloadTask queryRows(String url) {

        openDatabase(context);
        // Matches the url exactly through a bound argument, so the url needs no escaping. All
        // columns are selected because readTask reads every column by name.
        Cursor cursor = database.query("DownloadTask5", null, "url=?", new String[]{url}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            DownloadTask task;
            // Loops until readTask gives a non-null task or the rows run out. readTask only
            // returns null for a null cursor, so the first matching row is returned and later rows
            // with the same url are not read.
            do {
                task = readTask(cursor);
            } while (!(task != null || !cursor.moveToNext()));
            // The cursor is closed on both paths, and no cursor or no matching row gives null.
            cursor.close();
            return task;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
