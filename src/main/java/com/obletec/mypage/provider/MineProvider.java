/*
 * Exposes the five mine.db tables through a ContentProvider. A UriMatcher maps each table URI to a
 * code, and insert, query, update and delete use that code to run SQL on the database from one
 * shared MineDatabaseHelper. Update and delete find the table through getTableName. Query cursors
 * watch their table URI and insert notifies it, so observers hear of inserts, while update and
 * delete send no notification themselves. applyBatch runs a list of operations inside one
 * transaction, with each operation calling back into these same methods, and then notifies the
 * URIs involved.
 */
package com.obletec.mypage.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class MineProvider extends ContentProvider {
    private static final String TAG = MineProvider.class.getSimpleName();

    /**
     * This authority builds the public URIs and also registers the matcher paths, so the two
     * always agree.
     */
    private static final String AUTHORITY = "com.renvilia.reader.ui.MineProvider";

    /**
     * Each public URI's path is the exact table name, and the static block registers those same
     * paths.
     */
    public static final Uri USER_INFO_URI = Uri.parse("content://" + AUTHORITY + "/UserInfo");

    public static final Uri MESSAGE_INFO_URI = Uri.parse("content://" + AUTHORITY + "/MessageInfo");

    public static final Uri CHECK_IN_URI = Uri.parse("content://" + AUTHORITY + "/CheckIn");

    public static final Uri USER_ASSET_LIST_URI = Uri.parse("content://" + AUTHORITY +
            "/UserAssetList");

    public static final Uri USER_BAHAVIOR_LIST_URI = Uri.parse("content://" + AUTHORITY +
            "/UserBahaviorList");

    /**
     * These are the match codes URI_MATCHER returns. Any URI not registered below gives
     * UriMatcher.NO_MATCH (-1) and falls to each switch's default.
     */
    private static final int URI_USER_INFO = 1;

    private static final int URI_MESSAGE_INFO = 2;

    private static final int URI_CHECK_IN = 3;

    private static final int URI_USER_ASSET_LIST = 4;

    private static final int URI_USER_BAHAVIOR_LIST = 5;

    /**
     * Set in onCreate. The database file itself opens on the first getWritableDatabase call, which
     * is when MineDatabaseHelper.onCreate or onUpgrade runs.
     */
    private MineDatabaseHelper dbHelper;

    /**
     * Only the bare table paths are registered, with no wildcard segments, so a URI such as
     * .../UserInfo/7 does not match and every method treats it as unknown.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "UserInfo", URI_USER_INFO);
        URI_MATCHER.addURI(AUTHORITY, "MessageInfo", URI_MESSAGE_INFO);
        URI_MATCHER.addURI(AUTHORITY, "CheckIn", URI_CHECK_IN);
        URI_MATCHER.addURI(AUTHORITY, "UserAssetList", URI_USER_ASSET_LIST);
        URI_MATCHER.addURI(AUTHORITY, "UserBahaviorList", URI_USER_BAHAVIOR_LIST);
    }

    /**
     * Deletes the rows of the URI's table that match selection and returns how many went. A null
     * selection removes every row. An unknown URI or a missing helper returns 0 without touching
     * the database. No change is notified here, so open cursors hear of a delete only through
     * applyBatch.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = null;
        if (null != dbHelper) {
            database = dbHelper.getWritableDatabase();
        }
        int count = 0;
        String tableName = getTableName(uri);
        if (null == tableName || database == null) {
            return 0;
        }
        // A non-null tableName already means one of these five codes matched, so the default
        // branch is not reached from here.
        switch (URI_MATCHER.match(uri)) {
            case URI_USER_INFO:
            case URI_MESSAGE_INFO:
            case URI_CHECK_IN:
            case URI_USER_ASSET_LIST:
            case URI_USER_BAHAVIOR_LIST:
                if(database instanceof SQLiteDatabase){
                    count = NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, tableName, selection, selectionArgs);
                } else {
                    count = database.delete(tableName, selection, selectionArgs);
                }
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * No MIME type is given for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts values into the matched table and notifies that table's URI. The new row id is not
     * passed back, since null is always returned. An unknown URI inserts nothing and notifies
     * nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = null;
        if (null != dbHelper) {
            database = dbHelper.getWritableDatabase();
        }
        switch (URI_MATCHER.match(uri)) {
            case URI_USER_INFO:
                if(database instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "UserInfo", null, values);
                } else {
                    database.insert("UserInfo", null, values);
                }
                // With a null observer every registered observer is told, including cursors that
                // query registered on USER_INFO_URI.
                getContext().getContentResolver().notifyChange(MineProvider.USER_INFO_URI,  null);
                break;
            case URI_MESSAGE_INFO:
                if(database instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "MessageInfo", null, values);
                } else {
                    database.insert("MessageInfo", null, values);
                }
                getContext().getContentResolver().notifyChange(MineProvider.MESSAGE_INFO_URI, null);
                break;
            case URI_CHECK_IN:
                if(database instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "CheckIn", null, values);
                } else {
                    database.insert("CheckIn", null, values);
                }
                getContext().getContentResolver().notifyChange(MineProvider.CHECK_IN_URI, null);
                break;
            case URI_USER_ASSET_LIST:
                if(database instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "UserAssetList", null, values);
                } else {
                    database.insert("UserAssetList", null, values);
                }
                getContext().getContentResolver().notifyChange(MineProvider.USER_ASSET_LIST_URI, null);
                break;
            case URI_USER_BAHAVIOR_LIST:
                if(database instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "UserBahaviorList", null, values);
                } else {
                    database.insert("UserBahaviorList", null, values);
                }
                getContext().getContentResolver().notifyChange(MineProvider.USER_BAHAVIOR_LIST_URI, null);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Constructing the helper does no disk work, because the file is opened only when a method
     * first asks for the database.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new MineDatabaseHelper(getContext());
        return false;
    }

    /**
     * Each matched cursor is registered for notifications on its table URI, so its holder is told
     * of later changes to that table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        if (null != dbHelper) {
            // Reads also use the writable database, since SQLiteOpenHelper returns the same open
            // instance on each call.
            database = dbHelper.getWritableDatabase();
        }
        // Every case passes null for groupBy and having, so only the projection, selection,
        // arguments and sort order shape the result. An unknown URI leaves cursor null, and null
        // is returned.
        switch (URI_MATCHER.match(uri)) {
            case URI_USER_INFO:
                if(database instanceof SQLiteDatabase){
                    cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "UserInfo", projection, selection,
                            selectionArgs, null, null, sortOrder);
                } else {
                    cursor = database.query("UserInfo", projection, selection,
                            selectionArgs, null, null, sortOrder);
                }
                cursor.setNotificationUri(getContext().getContentResolver(), MineProvider.USER_INFO_URI);
                break;
            case URI_MESSAGE_INFO:
                if(database instanceof SQLiteDatabase){
                    cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "MessageInfo", projection, selection,
                            selectionArgs, null, null, sortOrder);
                } else {
                    cursor = database.query("MessageInfo", projection, selection,
                            selectionArgs, null, null, sortOrder);
                }
                cursor.setNotificationUri(getContext().getContentResolver(), MineProvider.MESSAGE_INFO_URI);
                break;
            case URI_CHECK_IN:
                if(database instanceof SQLiteDatabase){
                    cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "CheckIn", projection, selection,
                            selectionArgs, null, null, sortOrder);
                } else {
                    cursor = database.query("CheckIn", projection, selection,
                            selectionArgs, null, null, sortOrder);
                }
                cursor.setNotificationUri(getContext().getContentResolver(), MineProvider.CHECK_IN_URI);
                break;
            case URI_USER_ASSET_LIST:
                if(database instanceof SQLiteDatabase){
                    cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "UserAssetList", projection, selection,
                            selectionArgs, null, null, sortOrder);
                } else {
                    cursor = database.query("UserAssetList", projection, selection,
                            selectionArgs, null, null, sortOrder);
                }
                cursor.setNotificationUri(getContext().getContentResolver(), MineProvider.USER_ASSET_LIST_URI);
                break;
            case URI_USER_BAHAVIOR_LIST:
                if(database instanceof SQLiteDatabase){
                    cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "UserBahaviorList", projection, selection,
                            selectionArgs, null, null, sortOrder);
                } else {
                    cursor = database.query("UserBahaviorList", projection, selection,
                            selectionArgs, null, null, sortOrder);
                }
                cursor.setNotificationUri(getContext().getContentResolver(), MineProvider.USER_BAHAVIOR_LIST_URI);
                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * Sets values on the rows of the URI's table that match selection and returns how many
     * changed. An unknown URI or a missing helper returns 0. Like delete, it notifies no
     * observers.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        SQLiteDatabase database = null;
        if (null != dbHelper) {
            database = dbHelper.getWritableDatabase();
        }
        int count = 0;
        String tableName = getTableName(uri);
        if (null == tableName || null == database) {
            return 0;
        }
        switch (URI_MATCHER.match(uri)) {
            case URI_USER_INFO:
            case URI_MESSAGE_INFO:
            case URI_CHECK_IN:
            case URI_USER_ASSET_LIST:
            case URI_USER_BAHAVIOR_LIST:
                if(database instanceof SQLiteDatabase){
                    count = NBSSQLiteInstrumentation.update((SQLiteDatabase) database, tableName, values, selection,
                            selectionArgs);
                } else {
                    count = database.update(tableName, values, selection,
                            selectionArgs);
                }
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * Runs all operations in one transaction. super.applyBatch calls back into this provider's
     * insert, update and delete, which fetch the same database instance from dbHelper, so their
     * statements join the transaction opened here. If an operation throws
     * OperationApplicationException, the transaction is never marked successful, so every earlier
     * operation is rolled back and null is returned. Other exceptions also roll back and then
     * propagate.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentProviderResult[] results = null;

        db.beginTransaction();
        try {
            results =  super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } finally {
            // Notifications go out whether the batch committed or rolled back, on top of those
            // that insert already sent for each inserted row.
            db.endTransaction();
            // notify each distinct consecutive URI once
            Uri uri = null;
            for (ContentProviderOperation operation : operations) {
                // uri starts null, so the first operation always notifies, and after that only a
                // change of URI does. For operations on UserInfo, UserInfo, CheckIn, UserInfo this
                // sends three notifications: UserInfo, CheckIn, UserInfo. An empty list sends
                // none.
                if(!operation.getUri().equals(uri)) {
                    uri = operation.getUri();
                    getContext().getContentResolver().notifyChange(operation.getUri(), null);
                }
            }

        }
        return results;
    }

    /**
     * Maps a matched URI to the table name MineDatabaseHelper created. An unmatched URI gives
     * null, which update and delete answer by returning 0.
     */
    private static String getTableName(Uri uri) {
        String tableName = null;
        switch (URI_MATCHER.match(uri)) {
            case URI_USER_INFO:
                tableName = "UserInfo";
                break;
            case URI_MESSAGE_INFO:
                tableName = "MessageInfo";
                break;
            case URI_CHECK_IN:
                tableName = "CheckIn";
                break;
            case URI_USER_ASSET_LIST:
                tableName = "UserAssetList";
                break;
            case URI_USER_BAHAVIOR_LIST:
                tableName = "UserBahaviorList";
                break;
            default:
                break;
        }
        return tableName;
    }
}
