/*
 * Defines the content authority, URIs, intent action strings, MIME types and column names shared
 * by the reader's data layer. Each nested class groups the constants for one table or resource,
 * and BookMarkDAO builds its SQL and ContentValues from the SystemBookmark names. Every class here
 * holds only constants and has a private constructor, so none can be instantiated.
 */
package com.renvilia.reader.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Reader {
    public static final String AUTHORITY = "com.renvilia.reader";
    /**
     * The base URI that every table URI below is appended to, using the same authority string.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private Reader() {
    }

    /**
     * Action strings, each prefixed with the same package name as AUTHORITY.
     */
    public static final class Intents {
    	public static final String MYSPACE = "com.renvilia.reader.MYSPACE";
    	public static final String DOWNLOAD = "com.renvilia.reader.DOWNLOAD";
    	public static final String BOOKSTORE = "com.renvilia.reader.BOOKSTORE";
    	public static final String BOOKMARK = "com.renvilia.reader.BOOKMARK";
    	public static final String DOWNLOADING = "com.renvilia.reader.DOWNLOADING";
    	/**
    	 * Its value ends in DOWNLOADED, not DOWNLOAD_COMPLETED, so any code that matches the raw
    	 * string must use that value.
    	 */
    	public static final String DOWNLOAD_COMPLETED = "com.renvilia.reader.DOWNLOADED";
    }
    
    /**
     * Implementing BaseColumns adds the standard _ID and _COUNT column names to each table class
     * without declaring them.
     */
    public static final class Channel implements BaseColumns {
        public static final String CHANNEL_ID = "id";
        public static final String CHANNEL_NAME = "name";
        public static final String ICON_URI = "image";
        
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/channel");
        /**
         * The dir and item MIME types follow the Android cursor convention: dir for a set of rows,
         * item for a single row.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ophone.channel";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ophone.channel";
        /**
         * This is a whole ORDER BY fragment, column plus direction, not just a column name.
         */
        public static final String DEFAULT_SORT_ORDER = "name DESC";

        private Channel() {
        }
    }
    
    public static final class Catalog implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/catalog");
        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.ophone.catalog";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ophone.catalog";
        public static final String DEFAULT_SORT_ORDER = "modified DESC";

        public static final String ID = "id";
        public static final String PARENT = "parent";
        public static final String NAME = "name";
        public static final String IMAGE = "image";
        public static final String HAS_CHILD = "has_child";
        /**
         * The column is order_id. ORDER itself is an SQL keyword and would need quoting as a
         * column name.
         */
        public static final String ORDER = "order_id";
        public static final String TYPE = "type";
        public static final String IS_RECOMMEND = "recommend";
        private Catalog() {
        }
    }
    
    /**
     * Column names for a per-user click count table, keyed by user_id and holding the count.
     */
    public static final class UserClickCount implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/userclickcount");
        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.ophone.userclickcount";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ophone.userclickcount";

        public static final String ID = "id";
        public static final String USER_ID = "user_id";
        public static final String USER_CLICKED_COUNT = "count";

        private UserClickCount() {
        }
    }

    /**
     * Columns for stored documents. The default order "_id DESC" lists the highest _id first.
     */
    public static final class Document implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/document");
        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.ophone.document";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ophone.document";
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        public static final String DOC = "doc";
        public static final String REQUEST = "request";

        private Document() {
        }
    }

    /**
     * Column names for download records, covering the content and chapter identity, file location,
     * size, progress and timing.
     */
    public static final class Download implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/download");
        public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.ophone.download";
        public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ophone.download";
        public static final String DEFAULT_SORT_ORDER = "modified DESC";

        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String IMAGEURI = "image_uri";
        /**
         * UIR stands as named and holds the column name "uri".
         */
        public static final String UIR = "uri";
        public static final String SIZE = "size";
        public static final String PAGE = "page";
        public static final String PATH = "path";
        public static final String AUDIOBOOKDESC = "desc";
        public static final String CONTENTNAME = "content_name";
        public static final String CHAPTERNAME = "chapter_name";
        public static final String CONTENTTYPE = "content_type";
        public static final String CONTENTID  = "content_id";
        public static final String CHAPTERID  = "chapter_id";
        public static final String CHARGEMODE  = "charge_mode";
        public static final String SENDURL  = "send_url";
        public static final String SPEED  = "speed";
        public static final String IMAGEPATH  = "image_path";
        public static final String DOWNLOADSIZE  = "download_size";
        public static final String DOWNLOADEDTIME  = "download_time";
        private Download() {
        }
    }
    /**
     * In this class CONTENT_TYPE is the content_type column, not a MIME type as in Channel; the
     * MIME strings are DATA_TYPE and DATA_ITEM_TYPE.
     */
    public static final class SystemBookmark implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/systembookmark");
        public static final String DATA_TYPE =
            "vnd.android.cursor.dir/vnd.ophone.catalog";
        public static final String DATA_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ophone.catalog";
        public static final String DEFAULT_SORT_ORDER = "modified DESC";

        public static final String BIG_LOGO = "big_logo";
        public static final String BOOKMARK_ID = "bookmark_id";
        public static final String CHAPTER_ID = "chapter_id";
        public static final String CHAPTER_NAME = "chapter_name";
        public static final String CONTENT_ID = "content_id";
        public static final String CONTENT_NAME = "content_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String POSITION = "position";
        public static final String SMALL_LOGO = "small_logo";
        /**
         * UPDATE_DATE maps to the update_order column, which BookMarkDAO fills with formatted date
         * strings and sorts on to find and keep the newest bookmarks.
         */
        public static final String UPDATE_DATE = "update_order";
        public static final String USER = "user";

        private SystemBookmark() {
        }
    }
    /**
     * Columns of userbookmark. Besides the bookmark fields, it holds per-content details such as
     * author, serial flag and the latest chapter.
     */
    public static final class UserBookmark implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/userbookmark");
        public static final String DATA_TYPE =
            "vnd.android.cursor.dir/vnd.ophone.catalog";
        public static final String DATA_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ophone.catalog";
        public static final String DEFAULT_SORT_ORDER = "modified DESC";

        public static final String AUTHOR_NAME = "author_name";
        public static final String BIG_LOGO = "big_logo";
        public static final String BOOKMARK_ID = "bookmark_id";
        public static final String CHAPTER_ID = "chapter_id";
        public static final String CHAPTER_NAME = "chapter_name";
        public static final String CONTENT_ID = "content_id";
        public static final String CONTENT_NAME = "content_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String IS_SERIAL = "is_serial";
        public static final String LASTEST_CHAPTER_ID = "lastest_chapter_id";
        public static final String LASTEST_CHAPTER_NAME = "lastest_chapter_name";
        public static final String POSITION = "position";
        public static final String SMALL_LOGO = "small_logo";
        /**
         * The same update_order column name that SystemBookmark exposes as UPDATE_DATE.
         */
        public static final String UPDATE_ORDER = "update_order";
        public static final String USER = "user";

        private UserBookmark() {
        }
    }
}
