/*
 * Singleton helper for the local library. It reads and updates rows of the Reader.Download content
 * provider table, deletes book files, and turns the current user's system bookmarks into
 * recent-reading entries. Download rows and bookmarks are both converted into
 * testInnerService.DownloadInfoInner objects, so callers can show them in one list. Each recent
 * entry gets its local file path from getBookPath, which queries the same download table. The
 * shared instance keeps the BookMarkDAO built with the first context, while getInstance replaces
 * mContext on every call.
 */
package com.renvilia.reader.ui.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.data.form.Bookmark;
import com.renvilia.reader.data.form.SystemBookmarkInfo;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.testInnerService;

import java.io.File;
import java.util.ArrayList;

public class OfflineUtil {

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static OfflineUtil instance;
    private Context                mContext;
    private BookMarkDAO            mBookMarkDAO;

    /**
     * ReaderPreferences.load runs only here, so preferences are loaded once, when the first
     * instance is built.
     */
    private OfflineUtil(Context c) {
        mContext = c;
        mBookMarkDAO = new BookMarkDAO(mContext);
        ReaderPreferences.load(mContext);
    }

    public static OfflineUtil getInstance(Context c) {
        if (instance == null) {
            instance = new OfflineUtil(c);
        }
        // Each call swaps in the caller's context for later provider queries; mBookMarkDAO still
        // holds the context from the first call.
        instance.mContext = c;
        return instance;
    }

    /**
     * 取出下载表中所有的Book数据
     * 
     * @return
     */
    public ArrayList<testInnerService.DownloadInfoInner> getBookData() {
        // No filter, newest download first. The cursor column indexes below are positions in
        // TagDef.PROJECTION; positions 4 and 15 are not read.
        Cursor phonesCursor = mContext.getContentResolver().query(Reader.Download.CONTENT_URI,
                TagDef.PROJECTION, null, null, "download_time" + " DESC");

        ArrayList<testInnerService.DownloadInfoInner> dataList = new ArrayList<testInnerService.DownloadInfoInner>();

        // A null cursor yields an empty list.
        if (phonesCursor != null) {
            try {
            while (phonesCursor.moveToNext()) {
                testInnerService.DownloadInfoInner bdif = new testInnerService.DownloadInfoInner();
                bdif._id = phonesCursor.getString(0);
                bdif.name = phonesCursor.getString(1);
                bdif.status = phonesCursor.getInt(2);
                bdif.size = phonesCursor.getString(3);
                bdif.contentID = phonesCursor.getString(5);
                bdif.contentName = phonesCursor.getString(6);
                bdif.downloadTime = phonesCursor.getLong(7);
                bdif.sendURL = phonesCursor.getString(9);
                bdif.downloadSize = phonesCursor.getInt(10);
                bdif.imagepath = phonesCursor.getString(11);
                bdif.path = phonesCursor.getString(8);
                bdif.chargeMode = phonesCursor.getString(12);
                bdif.contentType = phonesCursor.getString(13);
                bdif.chapterID = phonesCursor.getString(14);

                bdif.imageUri = phonesCursor.getString(16);
                bdif.chaptername = phonesCursor.getString(17);
                bdif.page = phonesCursor.getInt(18);
                bdif.showBackGroudFlag = true;
                // fullSize comes from parsing the size column; a null or non-numeric size throws
                // NumberFormatException, which ends the whole call after the finally block closes
                // the cursor.
                bdif.fullSize = Integer.parseInt(bdif.size);
                bdif.desc = phonesCursor.getString(19);
                dataList.add(bdif);
            }
            } finally {
                phonesCursor.close();
            }
            return dataList;
        }
        return dataList;
    }

    /**
     * 根据关键字搜索书籍，关键字为空时按指定方式排序
     * 
     * @param key
     * @return
     */

    public ArrayList<testInnerService.DownloadInfoInner> getBookData(String key, int orderby) {
        // A null selection returns every row when key is empty; key itself must be non-null
        // because of key.equals.
        String keyWordSql = null;

        if (!key.equals("")) {
            // Before going into the LIKE pattern, the key passes through StringUtil.InsertEscChar
            // for '%', then '_', then the single quote. The clause names a newline as the LIKE
            // escape character, and matches are limited to type 3.
            keyWordSql = "name like '%" + StringUtil.InsertEscChar(StringUtil.InsertEscChar(StringUtil.InsertEscChar(key, '%'), '_')
                    , '\'') + "%'escape '\n' and type = 3";
            // A keyword search always sorts by name, whatever orderby was passed.
            orderby = 2;
        }

        String order = "";
        // 1 sorts by type, then newest first; 2 by name with localized collation; 3 by
        // content_type. Any other value leaves the sort string empty.
        switch (orderby) {
        case 1:
            order = "type ASC ,download_time DESC";
            break;
        case 2:
            order = "name COLLATE LOCALIZED ASC";
            break;
        case 3:
            order = "content_type";
            break;
        }

        Cursor phonesCursor = mContext.getContentResolver().query(Reader.Download.CONTENT_URI,
                TagDef.PROJECTION, keyWordSql, null, order);
        ArrayList<testInnerService.DownloadInfoInner> dataList = new ArrayList<testInnerService.DownloadInfoInner>();

        if (phonesCursor != null) {
            try {
            while (phonesCursor.moveToNext()) {
                testInnerService.DownloadInfoInner bdif = new testInnerService.DownloadInfoInner();
                bdif._id = phonesCursor.getString(0);
                bdif.name = phonesCursor.getString(1);
                bdif.status = phonesCursor.getInt(2);
                bdif.size = phonesCursor.getString(3);
                bdif.contentID = phonesCursor.getString(5);
                bdif.contentName = phonesCursor.getString(6);
                bdif.downloadTime = phonesCursor.getLong(7);
                bdif.sendURL = phonesCursor.getString(9);
                bdif.downloadSize = phonesCursor.getInt(10);
                bdif.imagepath = phonesCursor.getString(11);
                bdif.path = phonesCursor.getString(8);
                bdif.chargeMode = phonesCursor.getString(12);
                bdif.contentType = phonesCursor.getString(13);
                bdif.chapterID = phonesCursor.getString(14);
                bdif.imageUri = phonesCursor.getString(16);
                bdif.chaptername = phonesCursor.getString(17);
                bdif.page = phonesCursor.getInt(18);
                // As in the other getBookData, a size that is not an integer makes parseInt throw
                // and ends the call.
                bdif.fullSize = Integer.parseInt(bdif.size);
                bdif.desc = phonesCursor.getString(19);

                bdif.showBackGroudFlag = true;
                dataList.add(bdif);
            }
            } finally {
                phonesCursor.close();
            }
            return dataList;
        }
        return dataList;
    }

    /**
     * 根据contentType,contentID,chapterID查找路径，本地阅读用
     * @param contentType
     * @param contentID
     * @param chapterID
     * @return
     */
    public String getBookPath(String contentType, String contentID, String chapterID) {
        // Returns an empty string when the type is not 1, 2, 3 or 5, or when no download row
        // matches; contentType must be non-null.
        String bookPath = "";
        String queryString = "";
        String[] queryArgs = null;
        // Types 1 and 3 are matched by content id alone. Types 2 and 5 also need the chapter: type
        // "5", content "C", chapter "7" selects rows with type 3, content_id C and chapter_id 7.
        if (contentType.equals("1") || contentType.equals("3")) {
            queryString = "type = 3 and content_id = ?";
            queryArgs = new String[] { String.valueOf(contentID) };
        }
        if (contentType.equals("2") || contentType.equals("5")) {
            queryString = "type = 3 and content_id = ? and chapter_id = ?";
            // A null chapterID reaches the query as the text "null", since String.valueOf(Object)
            // is used.
            queryArgs = new String[] { String.valueOf(contentID), String.valueOf(chapterID) };
        }
        if (!queryString.equals("")) {
            Cursor phonesCursor = mContext.getContentResolver().query(Reader.Download.CONTENT_URI,
                    TagDef.PROJECTION, queryString, queryArgs, "download_time DESC");

            if (phonesCursor != null) {
                // Only the first row is read, so with newest-first order the newest matching
                // download's path is returned.
                if (phonesCursor.moveToNext()) {
                    bookPath = phonesCursor.getString(8);
                }
                phonesCursor.close();
            }
        }
        return bookPath;
    }

    /**
     * 取出书籍书签(最近阅读书籍)
     * 
     * @return
     */
    public ArrayList<testInnerService.DownloadInfoInner> getRecentReadBookList() {
        String userId = CM_Utility.getUserID();
        ArrayList<testInnerService.DownloadInfoInner> DownloadInfoInnerList = new ArrayList<testInnerService.DownloadInfoInner>();
        Bookmark bookmarkList = mBookMarkDAO.getSystemBookmarkList(userId, 0, 3);
        // A null or empty bookmark result gives an empty list.
        if (bookmarkList != null && bookmarkList.size() > 0) {
            for (int i = 0; i < bookmarkList.size(); i++) {
                // Each element is cast to SystemBookmarkInfo and copied field by field.
                SystemBookmarkInfo systemBookmarkInfo = (SystemBookmarkInfo) bookmarkList.get(i);
                testInnerService.DownloadInfoInner DownloadInfoInner1 = new testInnerService.DownloadInfoInner();
                // The _id holds Loading.RECENTREADFLAG rather than a download row id.
                DownloadInfoInner1._id = Loading.RECENTREADFLAG;
                DownloadInfoInner1.name = systemBookmarkInfo.contentName;
                DownloadInfoInner1.contentType = String.valueOf(systemBookmarkInfo.contentType);
                DownloadInfoInner1.contentName = systemBookmarkInfo.contentName;
                DownloadInfoInner1.contentID = systemBookmarkInfo.contentID;
                DownloadInfoInner1.chapterID = String
                        .valueOf(systemBookmarkInfo.bookMarkItem.chapterID);
                DownloadInfoInner1.page = systemBookmarkInfo.bookMarkItem.position;
                // Uses bigLogo unless it is null or only whitespace, otherwise smallLogo.
                DownloadInfoInner1.imagepath = (systemBookmarkInfo.bigLogo != null && systemBookmarkInfo.bigLogo
                        .trim().length() != 0) ? systemBookmarkInfo.bigLogo
                        : systemBookmarkInfo.smallLogo;
                DownloadInfoInner1.chaptername = systemBookmarkInfo.bookMarkItem.chapterName;
                // 从下载表中查找本地文件路径
                DownloadInfoInner1.path = getBookPath(DownloadInfoInner1.contentType,
                        systemBookmarkInfo.contentID, String
                                .valueOf(systemBookmarkInfo.bookMarkItem.chapterID));
                DownloadInfoInner1.showBackGroudFlag = true;
                DownloadInfoInnerList.add(DownloadInfoInner1);
            }

            return DownloadInfoInnerList;
        }
        return DownloadInfoInnerList;
    }

    /**
     * Removes the current user's system bookmark for this content, which drops it from
     * getRecentReadBookList.
     */
    public void delRecentReadBook(String contentID) {
        mBookMarkDAO.delSystemBookmark(CM_Utility.getUserID(), contentID);
    }

    /**
     * Does nothing for a null or blank contentID, or for types other than 1, 2, 3 and 5.
     */
    public void updateDB(int contentType, String contentID, String chapterID, int page) {
        if (contentID != null && contentID.trim().length() != 0) {
            ContentValues contentValue = new ContentValues();
            switch (contentType) {
            // Type 1 moves every row of the content to the given chapter and page; skipped when
            // chapterID is null.
            case 1:

                if (chapterID != null) {
                    contentValue.put("chapter_id", chapterID);
                    contentValue.put("page", page);
                    mContext.getContentResolver().update(Reader.Download.CONTENT_URI, contentValue, "content_id=?",
                            new String[] { contentID });
                }
                break;
            // Type 2 updates only the row for that chapter, and only when chapterID is non-null.
            case 2:

                if (chapterID != null) {
                    contentValue.put("page", page);
                    mContext.getContentResolver().update(Reader.Download.CONTENT_URI, contentValue,
                            "content_id=? and chapter_id=?",
                            new String[] { contentID, chapterID });
                }
                break;
            // Type 3 ignores chapterID and sets the page on all rows of the content.
            case 3:

                contentValue.put("page", page);
                mContext.getContentResolver().update(Reader.Download.CONTENT_URI, contentValue,
                        "content_id=?", new String[] { contentID });
                break;
            // Type 5 also filters by chapter; a null chapterID reaches the query as the text
            // "null" through String.valueOf.
            case 5:

                contentValue.put("page", page);
                mContext.getContentResolver().update(Reader.Download.CONTENT_URI, contentValue,
                        "content_id=? and chapter_id=?",
                        new String[] { contentID, String.valueOf(chapterID) });
                break;
            }
        }
    }

    /**
     * The file is removed first, then the row with the given _id; the row is deleted whatever
     * deleteFile returns.
     */
    public void deleteBook(String bookId, String bookPath) {
        deleteFile(bookPath);
        mContext.getContentResolver().delete(Reader.Download.CONTENT_URI, "_id=?",
                new String[] { String.valueOf(bookId) });
    }

    /**
     * 删除文件
     * 
     * @param fileName
     * @return
     */
    public boolean deleteFile(String fileName) {
        // A null name counts as nothing to delete and reports true.
        if (fileName == null) {
            return true;
        } else {
            File file = new File(fileName);
            try {
                // Only an existing regular file is deleted; directories and missing paths return
                // false. True is returned once delete() has been called, whatever delete() itself
                // reports, and any exception gives false.
                if (file.isFile() && file.exists()) {
                    file.delete();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Public-field holder for one book's download details; downloadSize and fullSize start at -1
     * and speed at "0.0" until assigned.
     */
    public static final class BookDetailInfo {
        public String         _id;
        public String         name;
        public String         chapterID;
        public String         contentType;
        public String         contentID;
        public String         contentName;
        public String         desc;
        /** 下载状态 **/
        public int            status;
        /** 是否被选中 **/
        public boolean        isCheckFlag;
        /** 文件路径 **/
        public String         path;
        /** 计费模式 **/
        public String         chargeMode;
        /** 文件大小 **/
        public String         size;
        public String         ticketURL;
        public String         separator;
        public String         sendURL;
        /** 已经下载的大小 **/
        public int            downloadSize = -1;
        public int            fullSize     = -1;
        /** 下载速度 (KB) **/
        public String         speed        = "0.0";
        public String         imageUri;
        public long           downloadTime;
        public String         chaptername;
        public String         imagepath;
        public int            page;
        public boolean        showBackGroudFlag;
    }
}
