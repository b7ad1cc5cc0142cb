package com.obletec.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The readers' door to the bookshelf: a book read or bought is put on the shelf (a row of the shelf
 * bookmark table), its reading progress is kept there, a downloaded chapter gets its download row,
 * and the shelf is told to show the change ("refresh_bookshelf_broadcast").
 *
 * The readers hand over their own record classes (ShelfBook, ReadingRecord, BookshelfItem and
 * the like); addBook reads them by their bean properties: contentId, contentName (or bookName,
 * showName), contentType, bigLogo (or coverUrl), chapterId, chapterName, progressText (or
 * readProgress, bookmarkName), authorName and userId.
 */
public class BookshelfManager {

    /** The broadcast that makes the shelf reload its books. */
    public static final String ACTION_REFRESH = "refresh_bookshelf_broadcast";

    private static BookshelfManager instance;

    protected BookshelfManager() {
    }

    public static synchronized BookshelfManager getInstance() {
        if (instance == null) {
            instance = new BookshelfManager();
        }
        return instance;
    }

    /** Makes the downloaded books' file names ready for getImportedMap. */
    public static void init() {
        try {
            BookShelfManager2.refreshPaths();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The paths of the files already imported to the shelf (each mapped to true). */
    public static HashMap<String, Boolean> getImportedMap() {
        try {
            return BookShelfManager2.getBookIdMap();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new HashMap<String, Boolean>();
        }
    }

    /** Puts the book that a reader describes on the shelf, or updates it there. */
    public final void addBook(Object record) {
        if (record == null) {
            return;
        }
        if (record instanceof DownloadItem) {
            addDownloadBook((DownloadItem) record);
            return;
        }
        String contentId = text(record, "getContentId");
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        ShelfBookmark row = new ShelfBookmark();
        row.setUserId(first(text(record, "getUserId"), text(record, "getUser"), "00001"));
        row.setContentId(contentId);
        row.setContentName(first(text(record, "getContentName"), text(record, "getBookName"), text(record, "getShowName")));
        row.setContentType(text(record, "getContentType"));
        row.setBigLogo(first(text(record, "getBigLogo"), text(record, "getCoverUrl"), text(record, "getSmallLogo")));
        row.setChapterId(text(record, "getChapterId"));
        row.setChapterName(text(record, "getChapterName"));
        row.setReadProgress(first(text(record, "getProgressText"), text(record, "getReadProgress"), text(record, "getBookmarkName")));
        row.setAuthorName(text(record, "getAuthorName"));
        row.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
        save(row);
    }

    /** The same as addBook, under the readers' other name. */
    public final void addRecord(Object record) {
        addBook(record);
    }

    /** A downloaded book: on the shelf with its name and type. */
    private void addDownloadBook(DownloadItem book) {
        String contentId = first(book.contentId, book.name, null);
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        ShelfBookmark row = new ShelfBookmark();
        row.setUserId("00001");
        row.setContentId(contentId);
        row.setContentName(first(book.contentName, book.bookName, book.name2));
        row.setContentType(first(book.contentType, book.groupId, null));
        row.setBigLogo(first(book.coverUrl, book.imageUrl, book.ownerId));
        row.setChapterId(book.chapterId);
        row.setChapterName(book.chapterName);
        row.setAuthorName(book.author);
        row.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
        save(row);
    }

    private static void save(SyncRow row) {
        try {
            ShelfBookmarkStore store = ShelfBookmarkStore.getInstance();
            SyncRow old = store.findBookmarkById(row.getText2());
            if (old != null) {
                store.deleteBookmark(old);
            }
            store.insertBookmark(row);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        notifyShelf();
    }

    /**
     * Keeps how far a book on the shelf was read: its chapter, the page or offset in it and the
     * text shown for the position. type tells the kind of book (0 book, 1 reader, 2 comic, 3
     * magazine, 6 a comic's other source); it is not stored.
     */
    public final void updateProgress(int type, String contentId, String chapterId, String chapterName,
            long position, String progressText) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        try {
            ShelfBookmarkStore store = ShelfBookmarkStore.getInstance();
            SyncRow row = store.findBookmarkById(contentId);
            if (row == null) {
                return;
            }
            if (chapterId != null) {
                row.setText8(chapterId);
            }
            if (chapterName != null) {
                row.setText9(chapterName);
            }
            if (progressText != null) {
                row.setText12(progressText);
            }
            row.setText7(String.valueOf(position));
            row.setCreatedTime(Long.valueOf(System.currentTimeMillis()));
            java.util.List<SyncRow> rows = new java.util.ArrayList<SyncRow>();
            rows.add(row);
            store.updateBookmarks(rows);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        notifyShelf();
    }

    public final void updateReadingProgress(int type, String contentId, String chapterId, String chapterName,
            long position, String progressText) {
        updateProgress(type, contentId, chapterId, chapterName, position, progressText);
    }

    public final void updateReadProgress(int type, String contentId, String chapterId, String chapterName,
            long position, String progressText) {
        updateProgress(type, contentId, chapterId, chapterName, position, progressText);
    }

    /** Takes a book off the shelf. */
    public final void removeBook(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        try {
            ShelfBookmarkStore.getInstance().deleteBookmarksByKey(contentId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        notifyShelf();
    }

    /** Marks the book's shelf row with a new state (3: its download finished). */
    public final void updateStatus(Long status, String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        try {
            ShelfBookmarkStore store = ShelfBookmarkStore.getInstance();
            SyncRow row = store.findBookmarkById(contentId);
            if (row != null) {
                row.setText11(status == null ? null : String.valueOf(status));
                java.util.List<SyncRow> rows = new java.util.ArrayList<SyncRow>();
                rows.add(row);
                store.updateBookmarks(rows);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        notifyShelf();
    }

    /** Adds the download row of a chapter; returns its row id, -1 when it was not written. */
    public final long insertDownloadItem(DownloadItem chapter) {
        if (chapter == null) {
            return -1L;
        }
        try {
            return BookShelfManager2.getInstance().insertBook(chapter);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /** Tells the shelf to reload its books. */
    public static void notifyShelf() {
        Context context = AppConfig.getContext();
        if (context != null) {
            try {
                context.sendBroadcast(new Intent(ACTION_REFRESH));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static String first(String a, String b, String c) {
        if (!TextUtils.isEmpty(a)) {
            return a;
        }
        if (!TextUtils.isEmpty(b)) {
            return b;
        }
        return c;
    }

    private static String first(String a, String b, String c, String d) {
        return first(a, b, first(c, d, null));
    }

    /** The value of a bean getter of the record as text; null when it has none. */
    static String text(Object record, String getter) {
        try {
            Method method = record.getClass().getMethod(getter);
            Object value = method.invoke(record);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
