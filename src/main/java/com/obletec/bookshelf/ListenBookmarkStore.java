package com.obletec.bookshelf;

import com.obletec.utils.daoframework.ListenBookmark;
import com.obletec.utils.db.ListenBookmarkManager;

/**
 * The shelf's side of the listening bookmarks: where an audio book was left (its chapter, the
 * offset in it and the progress). The rows are kept by the listening bookmark table
 * (ListenBookmarkManager); a book listened to for the first time is inserted here and the shelf is
 * told to show it.
 */
public final class ListenBookmarkStore {

    private static ListenBookmarkStore instance;

    private ListenBookmarkStore() {
    }

    public static synchronized ListenBookmarkStore getInstance() {
        if (instance == null) {
            instance = new ListenBookmarkStore();
        }
        return instance;
    }

    /** Keeps the bookmark of an audio book, or replaces the one the book had. */
    public void insert(ListenBookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        ListenBookmarkManager manager = ListenBookmarkManager.getInstance();
        if (manager.contains(bookmark.getContentId())) {
            manager.update(bookmark);
        } else {
            manager.insert(bookmark);
        }
        BookshelfManager.notifyShelf();
    }
}
