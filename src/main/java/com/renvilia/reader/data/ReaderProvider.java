/*
 * Exposes the reader's SQLite tables (channels, catalog entries, system bookmarks, documents,
 * downloads and user click counts) as content URIs under the com.renvilia.reader authority. Each
 * call runs the URI through the shared static matcher, and its code picks the table, the
 * projection map and, for id URIs, a row filter. The database comes from the ReaderOpenHelper
 * built in onCreate. Insert, delete and update notify the content resolver, so cursors returned by
 * query, which register for their request URI, can refresh.
 */
package com.renvilia.reader.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class ReaderProvider extends ContentProvider {
    public static final String CHANNEL_TABLE_NAME = "channel";
    public static final String CATALOG_TABLE_NAME = "catalog";
    public static final String SYSTEM_BOOKMARK_TABLE_NAME = "systembookmark";
    public static final String USER_BOOKMARK_TABLE_NAME = "userbookmark";
    public static final String DOCUMENT_TABLE_NAME = "document";
    public static final String DOWNLOAD_TABLE_NAME = "download";
    public static final String USER_CLICK_COUNT_TABLE_NAME="userclickcount";

    /**
     * Created in onCreate and asked for a readable or writable database by every operation, so no
     * operation can run before the provider has been created.
     */
    private ReaderOpenHelper mOpenHelper;

    /**
     * Built once in the static block; match returns UriMatcher.NO_MATCH (-1) for unregistered
     * paths, and each switch sends that to its default branch.
     */
    private static final UriMatcher mSUriMatcher;

    /**
     * Codes come in triples per table: the x01 code matches the whole table and the x02 code a
     * single row by numeric id. The x00 base is used only in query, where x01 minus x00 gives 1,
     * the index of the id segment in the path.
     */
    private static final int CHANNELS = 101;
    private static final int CHANNEL_ID = 102;
    private static final int CHANNEL_BASE=100;
    private static final int CATALOG = 201;
    private static final int CATALOG_ID = 202;
    private static final int CATALOG_BASE=200;
    private static final int BOOKMARK = 301;
    private static final int BOOKMARK_ID = 302;
    private static final int BOOKMARK_BASE=300;
    private static final int DOCUMENT = 401;
    private static final int DOCUMENT_ID = 402;
    private static final int DOCUMENT_BASE=400;
    private static final int DOWNLOAD = 501;
    private static final int DOWNLOAD_ID = 502;
    private static final int DOWNLOAD_BASE=500;
    private static final int USER_CLICK_COUNT = 601;
    private static final int USER_CLICK_COUNT_ID = 602;
    private static final int USER_CLICK_COUNT_BASE=600;


    /**
     * Each map passes requested column names through unchanged; SQLiteQueryBuilder rejects a plain
     * requested column that is not a key, and with a null projection it selects every value in the
     * map.
     */
    private static HashMap<String, String> mSChannelProjectionMap;
    /**
     * Used for the document table.
     */
    private static HashMap<String, String> mSContentProjectionMap;
    private static HashMap<String, String> mSCatalogProjectionMap;
    private static HashMap<String, String> mSBookmarkProjectionMap;
    private static HashMap<String, String> mSDownloadProjectionMap;
    private static HashMap<String, String> mSUserClickCountProjectionMap;

    static {
        mSUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The '#' wildcard matches one numeric path segment, so channel/12 gives CHANNEL_ID while
        // channel/abc matches nothing.
        mSUriMatcher.addURI("com.renvilia.reader", "channel", CHANNELS);
        mSUriMatcher.addURI("com.renvilia.reader", "channel/#", CHANNEL_ID);
        mSUriMatcher.addURI("com.renvilia.reader", "catalog", CATALOG);
        mSUriMatcher.addURI("com.renvilia.reader", "catalog/#", CATALOG_ID);
        mSUriMatcher.addURI("com.renvilia.reader", "bookmark", BOOKMARK);
        mSUriMatcher.addURI("com.renvilia.reader", "bookmark/#", BOOKMARK_ID);
        mSUriMatcher.addURI("com.renvilia.reader", "document", DOCUMENT);
        mSUriMatcher.addURI("com.renvilia.reader", "document/#", DOCUMENT_ID);
        mSUriMatcher.addURI("com.renvilia.reader", "download", DOWNLOAD);
        mSUriMatcher.addURI("com.renvilia.reader", "download/#", DOWNLOAD_ID);
        mSUriMatcher.addURI("com.renvilia.reader", "userclickcount", USER_CLICK_COUNT);
        mSUriMatcher.addURI("com.renvilia.reader", "userclickcount/#", USER_CLICK_COUNT_ID);

        mSChannelProjectionMap = new HashMap<String, String>();
        mSChannelProjectionMap.put("id", "id");
        mSChannelProjectionMap.put("name", "name");
        mSChannelProjectionMap.put("image", "image");
        
        mSContentProjectionMap = new HashMap<String, String>();
        mSContentProjectionMap.put("_id", "_id");
        mSContentProjectionMap.put("request", "request");
        mSContentProjectionMap.put("doc", "doc");

        mSCatalogProjectionMap = new HashMap<String, String>();
        mSCatalogProjectionMap.put("id", "id");
        mSCatalogProjectionMap.put("order_id", "order_id");
        mSCatalogProjectionMap.put("name", "name");
        mSCatalogProjectionMap.put("recommend", "recommend");
        mSCatalogProjectionMap.put("has_child", "has_child");
        mSCatalogProjectionMap.put("image", "image");
        mSCatalogProjectionMap.put("type", "type");
        mSCatalogProjectionMap.put("parent", "parent");

        mSBookmarkProjectionMap = new HashMap<String, String>();
        mSBookmarkProjectionMap.put("content_id", "content_id");
        mSBookmarkProjectionMap.put("content_type", "content_type");
        mSBookmarkProjectionMap.put("content_name", "content_name");
        mSBookmarkProjectionMap.put("chapter_id", "chapter_id");
        mSBookmarkProjectionMap.put("chapter_name", "chapter_name");
        mSBookmarkProjectionMap.put("big_logo", "big_logo");
        mSBookmarkProjectionMap.put("small_logo", "small_logo");
        mSBookmarkProjectionMap.put("position", "position");
        
        mSDownloadProjectionMap = new HashMap<String, String>();
        mSDownloadProjectionMap.put("_id", "_id");
        mSDownloadProjectionMap.put("name", "name");
        mSDownloadProjectionMap.put("type", "type");
        mSDownloadProjectionMap.put("size", "size");
        mSDownloadProjectionMap.put("uri", "uri");
        mSDownloadProjectionMap.put("content_id", "content_id");
        mSDownloadProjectionMap.put("content_name", "content_name");
        mSDownloadProjectionMap.put("download_time", "download_time");
        mSDownloadProjectionMap.put("path", "path");
        mSDownloadProjectionMap.put("send_url", "send_url");
        mSDownloadProjectionMap.put("download_size", "download_size");
        mSDownloadProjectionMap.put("image_path", "image_path");
        mSDownloadProjectionMap.put("charge_mode", "charge_mode");
        mSDownloadProjectionMap.put("content_type", "content_type");
        mSDownloadProjectionMap.put("chapter_id", "chapter_id");
        mSDownloadProjectionMap.put("speed", "speed");
        mSDownloadProjectionMap.put("image_uri", "image_uri");
        mSDownloadProjectionMap.put("chapter_name", "chapter_name");
        mSDownloadProjectionMap.put("page", "page");
        mSDownloadProjectionMap.put("desc", "desc");
        
        mSUserClickCountProjectionMap = new HashMap<String, String>();
        mSUserClickCountProjectionMap.put("id", "id");
        mSUserClickCountProjectionMap.put("user_id", "user_id");
        mSUserClickCountProjectionMap.put("count", "count");
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; the database itself is fetched from the
        // helper inside each operation.
        mOpenHelper = new ReaderOpenHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri url) {
        int ret;
        String strret;
        ret = mSUriMatcher.match(url);
        switch (ret) {
            case CHANNELS:
                strret = "vnd.android.cursor.dir/vnd.ophone.channel";
                break;
            case CHANNEL_ID:
                strret = "vnd.android.cursor.item/vnd.ophone.channel";
                break;
            case CATALOG:
                strret = "vnd.android.cursor.dir/vnd.ophone.catalog";
                break;
            case CATALOG_ID:
                strret = "vnd.android.cursor.item/vnd.ophone.catalog";
                break;
            case BOOKMARK:
                strret = "vnd.android.cursor.dir/vnd.ophone.bookmark";
                break;
            case BOOKMARK_ID:
                strret = "vnd.android.cursor.item/vnd.ophone.bookmark";
                break;
            case DOCUMENT:
                strret = "vnd.android.cursor.dir/vnd.ophone.document";
                break;
            case DOCUMENT_ID:
                strret = "vnd.android.cursor.item/vnd.ophone.document";
                break;
            case DOWNLOAD:
                strret = "vnd.android.cursor.dir/vnd.ophone.download";
                break;
            case DOWNLOAD_ID:
                strret = "vnd.android.cursor.item/vnd.ophone.download";
                break;
            case USER_CLICK_COUNT:
                strret = "vnd.android.cursor.dir/vnd.ophone.userclickcount";
                break;
            case USER_CLICK_COUNT_ID:
                strret = "vnd.android.cursor.item/vnd.ophone.userclickcount";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + url);
        }
        return strret;
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        Uri resurl = null;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String table;
        String nullColumnHack;
        long rowId;
        switch(mSUriMatcher.match(url)){
        case CHANNELS:
            table=CHANNEL_TABLE_NAME;
            // The null column hack names a column that SQLiteDatabase.insert sets to NULL when
            // values is empty, so an empty insert still adds a row. Catalog passes null here, so
            // an empty catalog insert fails and returns -1.
            nullColumnHack="name";
            rowId = db.insert(table, nullColumnHack, values);
            break;
        case CATALOG:
            table=CATALOG_TABLE_NAME;
            nullColumnHack=null;
            rowId = db.insert(table, nullColumnHack, values);
            break;
        case BOOKMARK:
            table=SYSTEM_BOOKMARK_TABLE_NAME;
            nullColumnHack="content_name";
            rowId = db.insert(table, nullColumnHack, values);
            break;
        case DOCUMENT:
            table=DOCUMENT_TABLE_NAME;
            nullColumnHack="doc";
            rowId = db.insert(table, nullColumnHack, values);
            break;
        case DOWNLOAD:
            table=DOWNLOAD_TABLE_NAME;
            nullColumnHack="name";
            rowId = db.insert(table, nullColumnHack, values);
            break;
        case USER_CLICK_COUNT:
            table=USER_CLICK_COUNT_TABLE_NAME;
            nullColumnHack="user_id";
            rowId = db.insert(table, nullColumnHack, values);
            break;
        default:
            throw new SQLException("Failed to insert row into " + url);
        }

        // db.insert returns -1 on failure; the method then returns null and sends no notification.
        // On success the row id is appended, e.g. the channel URI with row 5 becomes channel/5,
        // and that URI is notified.
        if (rowId > 0) {
            resurl = ContentUris.withAppendedId(url, rowId);
            getContext().getContentResolver().notifyChange(resurl, null);
        }

        return resurl;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch(mSUriMatcher.match(url)){
        case CHANNELS:
            qb.setTables(CHANNEL_TABLE_NAME);
            qb.setProjectionMap(mSChannelProjectionMap);
            break;
        case CHANNEL_ID:
            qb.setTables(CHANNEL_TABLE_NAME);
            qb.setProjectionMap(mSChannelProjectionMap);
            // CHANNELS - CHANNEL_BASE is 101 - 100 = 1, so for channel/12 this reads path segment
            // 1, "12", and adds id=12 to the WHERE clause. The builder ANDs the caller's selection
            // with it.
            qb.appendWhere("id"+"="
                    +(String)url.getPathSegments().get(CHANNELS - CHANNEL_BASE));
            break;
        case CATALOG:
            qb.setTables(CATALOG_TABLE_NAME);
            qb.setProjectionMap(mSCatalogProjectionMap);
            break;
        case CATALOG_ID:
            qb.setTables(CATALOG_TABLE_NAME);
            qb.setProjectionMap(mSCatalogProjectionMap);
            qb.appendWhere("id"+"="
                    +(String)url.getPathSegments().get(CATALOG - CATALOG_BASE));
            break;
        case BOOKMARK:
            qb.setTables(SYSTEM_BOOKMARK_TABLE_NAME);
            qb.setProjectionMap(mSBookmarkProjectionMap);
            break;
        case BOOKMARK_ID:
            qb.setTables(SYSTEM_BOOKMARK_TABLE_NAME);
            qb.setProjectionMap(mSBookmarkProjectionMap);
            // Single bookmarks are filtered on the bookmark_id column. Documents and downloads use
            // _id, and the other tables use id.
            qb.appendWhere("bookmark_id"+"="
                    +(String)url.getPathSegments().get(BOOKMARK - BOOKMARK_BASE));
            break;
        case DOCUMENT:
            qb.setTables(DOCUMENT_TABLE_NAME);
            qb.setProjectionMap(mSContentProjectionMap);
            break;
        case DOCUMENT_ID:
            qb.setTables(DOCUMENT_TABLE_NAME);
            qb.setProjectionMap(mSContentProjectionMap);
            qb.appendWhere("_id"+"="
                    +(String)url.getPathSegments().get(DOCUMENT - DOCUMENT_BASE));
            break;
        case DOWNLOAD:
            qb.setTables(DOWNLOAD_TABLE_NAME);
            qb.setProjectionMap(mSDownloadProjectionMap);
            break;
        case DOWNLOAD_ID:
            qb.setTables(DOWNLOAD_TABLE_NAME);
            qb.setProjectionMap(mSDownloadProjectionMap);
            qb.appendWhere("_id"+"="
                    +(String)url.getPathSegments().get(DOWNLOAD - DOWNLOAD_BASE));
            break;
        case USER_CLICK_COUNT:
            qb.setTables(USER_CLICK_COUNT_TABLE_NAME);
            qb.setProjectionMap(mSUserClickCountProjectionMap);
            break;
        case USER_CLICK_COUNT_ID:
            qb.setTables(USER_CLICK_COUNT_TABLE_NAME);
            qb.setProjectionMap(mSUserClickCountProjectionMap);
            qb.appendWhere("id"+"="
                    +(String)url.getPathSegments().get(USER_CLICK_COUNT - USER_CLICK_COUNT_BASE));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + url);
        }


        String orderBy;
        // With no sort order given, results come back ordered by name descending. Only the click
        // count URIs get no ORDER BY at all. The matcher is consulted again because the switch
        // result was not kept.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "name"+" DESC";
            if((USER_CLICK_COUNT==mSUriMatcher.match(url))||
                    (USER_CLICK_COUNT_ID==mSUriMatcher.match(url))	){
                orderBy=null;
            }
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // No GROUP BY or HAVING is applied.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Registers the cursor for the request URI with descendants included. A collection cursor
        // therefore also hears the row URI that insert notifies.
        c.setNotificationUri(getContext().getContentResolver(), url);
        return c;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        switch(mSUriMatcher.match(url)){
        case CHANNELS:
            // A null where deletes every row of the table.
            count = db.delete(CHANNEL_TABLE_NAME, where, whereArgs);
            break;
        case CHANNEL_ID:
            // Segment 1 is the number matched by '#'. A caller's where is wrapped in parentheses
            // and ANDed, so channel/3 with where name=? becomes id=3 AND (name=?), and whereArgs
            // still bind to the caller's placeholders.
            String channelId = url.getPathSegments().get(1);
            count = db.delete(CHANNEL_TABLE_NAME,
                              "id" + "=" + channelId
                                          + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                              whereArgs);
            break;
        case CATALOG:
            count = db.delete(CATALOG_TABLE_NAME, where, whereArgs);
            break;
        case BOOKMARK:
            count = db.delete(SYSTEM_BOOKMARK_TABLE_NAME, where, whereArgs);
            break;
        case DOCUMENT:
            count = db.delete(DOCUMENT_TABLE_NAME, where, whereArgs);
            break;
        case DOWNLOAD:
            count = db.delete(DOWNLOAD_TABLE_NAME, where, whereArgs);
            break;
        case USER_CLICK_COUNT:
            count = db.delete(USER_CLICK_COUNT_TABLE_NAME, where, whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + url);
        }
        // Sent on the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch(mSUriMatcher.match(url)){
        case CHANNELS:
            count = db.update(CHANNEL_TABLE_NAME, values, where, whereArgs);
            break;
        case CHANNEL_ID:
            String channelId = url.getPathSegments().get(1);
            count = db.update(CHANNEL_TABLE_NAME, values,
                              "id" + "=" + channelId
                                          + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                              whereArgs);
            break;
        case CATALOG:
            count = db.update(CATALOG_TABLE_NAME, values, where, whereArgs);
            break;
        case CATALOG_ID:
            String catalogId = url.getPathSegments().get(1);
            count = db.update(CATALOG_TABLE_NAME, values,
                              "id" + "=" + catalogId
                                          + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                              whereArgs);
            break;
        case BOOKMARK:
            count = db.update(SYSTEM_BOOKMARK_TABLE_NAME, values, where, whereArgs);
            break;
        case BOOKMARK_ID:
            String bookmarkId = url.getPathSegments().get(1);
            count = db.update(SYSTEM_BOOKMARK_TABLE_NAME, values,
                              "bookmark_id" + "=" + bookmarkId
                                          + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                              whereArgs);
            break;
        case DOCUMENT:
            count = db.update(DOCUMENT_TABLE_NAME, values, where, whereArgs);
            break;
        case DOCUMENT_ID:
            String documentId = url.getPathSegments().get(1);
            count = db.update(DOCUMENT_TABLE_NAME, values,
                              "_id" + "=" + documentId
                                          + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                              whereArgs);
            break;
        case DOWNLOAD:
            count = db.update(DOWNLOAD_TABLE_NAME, values, where, whereArgs);
            break;
        case DOWNLOAD_ID:
            String downloadId = url.getPathSegments().get(1);
            count = db.update(DOWNLOAD_TABLE_NAME, values,
                              "_id" + "=" + downloadId
                                          + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                              whereArgs);
            break;
        case USER_CLICK_COUNT:
            count = db.update(USER_CLICK_COUNT_TABLE_NAME, values, where, whereArgs);
            break;
        case USER_CLICK_COUNT_ID:
            String userClickCountId = url.getPathSegments().get(1);
            count = db.update(USER_CLICK_COUNT_TABLE_NAME, values,
                              "id" + "=" + userClickCountId
                                          + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                              whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + url);
        }
        // Like delete, notifies the request URI whether or not any row changed.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

}
