/*
 * Exposes five SQLite tables from MineDatabaseHelper through content URIs under one authority.
 * Each URI maps to a match code 1–5 and a table of the same name. Insert and query switch on the
 * code directly, while delete and update resolve the table through getTableName. Inserts notify
 * the table's URI and queries register cursors on that same URI, so observers reload after
 * inserts. applyBatch runs a list of operations in one transaction and notifies afterwards, and
 * all access goes through dbHelper, which onCreate sets.
 */
package com.obletec.mine.provider;

import android.content.ContentProvider;
import com.obletec.mypage.provider.MineDatabaseHelper;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

public class MineProvider extends ContentProvider {
    private static final String TAG = MineProvider.class.getSimpleName();

    /**
     * The authority and path in these URIs must match the URI_MATCHER entries below, since
     * notifications are sent on these constants while incoming URIs are resolved through the
     * matcher.
     */
    public static final Uri USER_INFO_URI = Uri.parse("content://com.renvilia.reader.ui.MineProvider/UserInfo");

    public static final Uri MESSAGE_INFO_URI = Uri.parse("content://com.renvilia.reader.ui.MineProvider/MessageInfo");

    public static final Uri CHECK_IN_URI = Uri.parse("content://com.renvilia.reader.ui.MineProvider/CheckIn");

    public static final Uri USER_ASSET_LIST_URI = Uri.parse("content://com.renvilia.reader.ui.MineProvider/UserAssetList");

    public static final Uri USER_BEHAVIOR_LIST_URI = Uri.parse("content://com.renvilia.reader.ui.MineProvider/UserBahaviorList");
    

    /**
     * Codes 1–5 are the case labels used by insert, query and getTableName; unmatched URIs yield
     * NO_MATCH and fall through every switch.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.renvilia.reader.ui.MineProvider", "UserInfo", 1);
        URI_MATCHER.addURI("com.renvilia.reader.ui.MineProvider", "MessageInfo", 2);
        URI_MATCHER.addURI("com.renvilia.reader.ui.MineProvider", "CheckIn", 3);
        URI_MATCHER.addURI("com.renvilia.reader.ui.MineProvider", "UserAssetList", 4);
        URI_MATCHER.addURI("com.renvilia.reader.ui.MineProvider", "UserBahaviorList", 5);

    }

    private MineDatabaseHelper dbHelper;


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        }
        String tableName = getTableName(uri);
        // An unknown URI or a missing helper deletes nothing and returns 0. Delete and update send
        // no change notification themselves.
        if (tableName != null && db != null) {
            return db.delete(tableName, selection, selectionArgs);
        }

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = null;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        }
        // An unmatched URI inserts nothing, and the method returns null in every case, so callers
        // get no row URI.
        switch (URI_MATCHER.match(uri)) {
            case 1:
                db.insert("UserInfo", null, values);
                getContext().getContentResolver().notifyChange(USER_INFO_URI, null);
                break;
            case 2:
                db.insert("MessageInfo", null, values);
                getContext().getContentResolver().notifyChange(MESSAGE_INFO_URI, null);
                break;
            case 3:
                db.insert("CheckIn", null, values);
                getContext().getContentResolver().notifyChange(CHECK_IN_URI, null);
                break;
            case 4:
                db.insert("UserAssetList", null, values);
                getContext().getContentResolver().notifyChange(USER_ASSET_LIST_URI, null);
                break;
            case 5:
                db.insert("UserBahaviorList", null, values);
                getContext().getContentResolver().notifyChange(USER_BEHAVIOR_LIST_URI, null);
                break;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new MineDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        }
        Cursor cursor = null;
        // The cursor watches the same constant URI that insert notifies; an unmatched URI returns
        // a null cursor.
        switch (URI_MATCHER.match(uri)) {
            case 1:
                cursor = db.query("UserInfo", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), USER_INFO_URI);
                break;
            case 2:
                cursor = db.query("MessageInfo", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), MESSAGE_INFO_URI);
                break;
            case 3:
                cursor = db.query("CheckIn", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), CHECK_IN_URI);
                break;
            case 4:
                cursor = db.query("UserAssetList", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), USER_ASSET_LIST_URI);
                break;
            case 5:
                cursor = db.query("UserBahaviorList", projection, selection, selectionArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), USER_BEHAVIOR_LIST_URI);
                break;
        }
        return cursor;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
        }
        String tableName = getTableName(uri);
        if (tableName != null && db != null) {
            return db.update(tableName, values, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        // The transaction is opened before super.applyBatch, which applies each operation through
        // this provider's insert, update and delete; these take the database from the same
        // dbHelper. dbHelper is used here without a null check, so onCreate must have run.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Notifications are sent from finally, after a commit or a rollback alike. The first
            // operation always notifies, since uri starts null. For operations on UserInfo,
            // UserInfo, CheckIn, UserInfo this sends three notifications: UserInfo, CheckIn,
            // UserInfo.
            Uri uri = null;
            for (ContentProviderOperation opt : operations) {
                // 相邻的相同uri只通知一次
                if (!opt.getUri().equals(uri)) {
                    uri = opt.getUri();
                    getContext().getContentResolver().notifyChange(opt.getUri(), null);
                }
            }
        }
        return results;
    }

    /**
     * Maps a match code to its table name, or to null for an unmatched URI. The names must agree
     * with those hard-coded in insert and query.
     */
    private static String getTableName(Uri uri) {
        String tableName = null;

        switch (URI_MATCHER.match(uri)) {
        case 1:
            tableName = "UserInfo";
            break;
        case 2:
            tableName = "MessageInfo";
            break;
        case 3:
            tableName = "CheckIn";
            break;
        case 4:
            tableName = "UserAssetList";
            break;
        case 5:
            tableName = "UserBahaviorList";
            break;
        }
        return tableName;
    }
}
