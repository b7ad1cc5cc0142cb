package com.obletec.bookshelf;

import android.text.TextUtils;

import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bookshelf.util.ShelfSorter;
import com.obletec.utils.FileUtils;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items that the bookshelf shows: the books (downloaded books, and the books kept on the shelf
 * as bookmarks) and the folders that hold some of them, sorted by the shelf's sort type, with the
 * "add books" entry at the end. The lists are built from the database by loadShelfItems and kept
 * until the next load; the views read them through getItems and getFolderItems.
 *
 * The int that the shelf passes around as its "folder" is the sort type (LoginPreferences'
 * sort type): 0 recently read (books being downloaded first), 1 by name, 2 folders first, 3 local
 * books and folders first.
 */
public final class BookShelfManager {

    public static final int SORT_RECENT = 0;
    public static final int SORT_NAME = 1;
    public static final int SORT_FOLDER_FIRST = 2;
    public static final int SORT_LOCAL_FIRST = 3;

    private static BookShelfManager instance;

    /** The shelf's top level: folders and the books in no folder, sorted, then "add books". */
    private final List<BookShelfItem> items = new ArrayList<BookShelfItem>();
    /** The folders by their id. */
    private final Map<String, BookFolder> folders = new LinkedHashMap<String, BookFolder>();
    private int sortType = SORT_RECENT;
    private boolean loaded = false;

    private BookShelfManager() {
    }

    public static synchronized BookShelfManager getInstance() {
        if (instance == null) {
            instance = new BookShelfManager();
        }
        return instance;
    }

    /** Makes the items of this sort type ready: read from the database when asked or not yet read. */
    public final synchronized void prepareBooks(int sortType, boolean reload) {
        if (reload || !loaded) {
            loadShelfItems(sortType, true);
        } else if (sortType != this.sortType) {
            this.sortType = sortType;
            sortItems();
        }
    }

    /** The shelf's top level for this sort type, read first if needed. */
    public final synchronized List<BookShelfItem> getBooks(int sortType, boolean reload) {
        prepareBooks(sortType, reload);
        return new ArrayList<BookShelfItem>(items);
    }

    /**
     * Reads the shelf from the database (fromDatabase) or only sorts what was read before, and
     * builds the folders and the top level.
     */
    public final synchronized void loadShelfItems(int sortType, boolean fromDatabase) {
        this.sortType = sortType;
        if (!fromDatabase && loaded) {
            sortItems();
            return;
        }
        items.clear();
        folders.clear();

        List<FolderEntity> folderRows = safeList(readFolders());
        for (FolderEntity row : folderRows) {
            if (row == null || TextUtils.isEmpty(row.getId())) {
                continue;
            }
            BookFolder folder = new BookFolder();
            folder.type = BookShelfItem.FOLDER;
            folder.bookDao = row;
            folders.put(row.getId(), folder);
        }

        // A downloaded book wins over the bookmark of the same book; a book file of the phone
        // (stored with its suffix as its type, as the shelf opens it) is a local book.
        Map<String, BookItem> books = new LinkedHashMap<String, BookItem>();
        for (DownloadItem book : safeList(readDownloads())) {
            addBook(books, book, FileUtils.isSupportedBookType(book.groupId) ? BookItem.TYPE_LOCAL : BookItem.TYPE_DOWNLOAD);
        }
        for (DownloadItem book : safeList(readBookmarks())) {
            addBook(books, book, BookItem.TYPE_BOOKMARK);
        }

        for (BookItem item : books.values()) {
            BookFolder folder = TextUtils.isEmpty(item.book.lastChapter) ? null : folders.get(item.book.lastChapter);
            if (folder != null) {
                folder.addBook(item);
            } else {
                items.add(item);
            }
        }
        for (BookFolder folder : folders.values()) {
            items.add(folder);
        }
        loaded = true;
        sortItems();
    }

    private static void addBook(Map<String, BookItem> books, DownloadItem book, int bookType) {
        if (book == null) {
            return;
        }
        String key = !TextUtils.isEmpty(book.name) ? book.name
                : !TextUtils.isEmpty(book.updateText) ? book.updateText : String.valueOf(books.size());
        if (books.containsKey(key)) {
            return;
        }
        if (TextUtils.isEmpty(book.contentId)) {
            book.contentId = book.name;
        }
        // a listening download's row holds its book's name in localId alone
        if (TextUtils.isEmpty(book.bookName)) {
            book.bookName = !TextUtils.isEmpty(book.name2) ? book.name2 : book.localId;
        }
        // the list mode shows the name under localId (as the local files and downloads store it)
        if (TextUtils.isEmpty(book.localId)) {
            book.localId = book.bookName;
        }
        if (TextUtils.isEmpty(book.contentType)) {
            book.contentType = book.groupId;
        }
        book.downloadState = book.statusIndex;
        if (book.operateTime == 0) {
            book.operateTime = operateTimeOf(book);
        }
        BookItem item = new BookItem();
        item.type = BookShelfItem.BOOK;
        item.bookType = bookType;
        item.book = book;
        books.put(key, item);
    }

    /** The time the book was last read or added, in milliseconds; 0 when unknown. */
    static long operateTimeOf(DownloadItem book) {
        if (!TextUtils.isEmpty(book.lastReadTime)) {
            try {
                return Long.parseLong(book.lastReadTime.trim());
            } catch (NumberFormatException e) {
                // not a number: the start time below
            }
        }
        if (book.startTime > 0) {
            return book.startTime;
        }
        return 0;
    }

    private void sortItems() {
        Comparator<BookShelfItem> comparator = comparatorFor(sortType);
        try {
            Collections.sort(items, comparator);
            for (BookFolder folder : folders.values()) {
                Collections.sort(folder.books, comparator);
            }
        } catch (RuntimeException e) {
            // an item the comparators cannot read keeps its place
            e.printStackTrace();
        }
    }

    static Comparator<BookShelfItem> comparatorFor(int sortType) {
        ShelfSorter sorter = ShelfSorter.getInstance();
        switch (sortType) {
            case SORT_NAME:
                return sorter.nameComparator;
            case SORT_FOLDER_FIRST:
                return sorter.kindTimeComparator;
            case SORT_LOCAL_FIRST:
                return sorter.bookTypeComparator;
            case SORT_RECENT:
            default:
                return sorter.downloadFirstComparator;
        }
    }

    /** The shelf's top level as last loaded (the int is the sort type it was loaded for). */
    public final synchronized List<BookShelfItem> getItems(int sortType) {
        if (!loaded) {
            loadShelfItems(sortType, true);
        }
        return items;
    }

    /** The same list: select all and deselect all change the items themselves. */
    public final synchronized List<BookShelfItem> getItemsInFolder(int sortType) {
        return getItems(sortType);
    }

    /** The books of the folder with this id, sorted like the shelf; empty for an unknown id. */
    public final synchronized List<BookShelfItem> getFolderItems(String folderId) {
        BookFolder folder = folderId == null ? null : folders.get(folderId);
        return folder == null ? new ArrayList<BookShelfItem>() : folder.books;
    }

    /** The number of books on the shelf, those in folders included. */
    public final synchronized int getBookCount() {
        int count = 0;
        for (BookShelfItem item : items) {
            if (item.type == BookShelfItem.BOOK) {
                count++;
            }
        }
        for (BookFolder folder : folders.values()) {
            count += folder.books.size();
        }
        return count;
    }

    /** Forgets what was read, so that the next request reads the database again. */
    public final synchronized void clearCache() {
        items.clear();
        folders.clear();
        loaded = false;
    }

    public final synchronized void release() {
        clearCache();
    }

    /** For tests and other sources: the folders, downloads and bookmarks to build the shelf from. */
    List<FolderEntity> readFolders() {
        return BookShelfManager2.getBookItems();
    }

    List<DownloadItem> readDownloads() {
        return BookShelfManager2.loadAllBooks();
    }

    List<DownloadItem> readBookmarks() {
        return BookShelfManager2.getShelfBooks();
    }

    private static <T> List<T> safeList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /** Used by the tests to start from a fresh manager. */
    static synchronized void reset() {
        instance = null;
    }

    /** Keeps only the ids: a map from book content id to its shelf item, for lookups. */
    public final synchronized Map<String, BookItem> getBookMap() {
        Map<String, BookItem> map = new HashMap<String, BookItem>();
        for (BookShelfItem item : items) {
            if (item instanceof BookItem && ((BookItem) item).book != null) {
                map.put(((BookItem) item).book.name, (BookItem) item);
            }
        }
        for (BookFolder folder : folders.values()) {
            for (BookShelfItem item : folder.books) {
                if (item instanceof BookItem && ((BookItem) item).book != null) {
                    map.put(((BookItem) item).book.name, (BookItem) item);
                }
            }
        }
        return map;
    }
}
