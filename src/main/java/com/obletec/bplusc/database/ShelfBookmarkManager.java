package com.obletec.bplusc.database;

import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.utils.database.repository.ShelfBookmarkStore;

/**
 * The books on the cloud shelf (ShelfBookmarkStore), by content id.
 */
public class ShelfBookmarkManager {

    private static ShelfBookmarkManager instance;

    protected ShelfBookmarkManager() {
    }

    public static synchronized ShelfBookmarkManager getInstance() {
        if (instance == null) {
            instance = new ShelfBookmarkManager();
        }
        return instance;
    }

    public boolean contains(String contentId) {
        return ShelfBookmarkStore.getInstance().hasBookmarkById(contentId);
    }

    /** Puts the book on the shelf. */
    public long insert(ShelfBookmark bookmark) {
        return ShelfBookmarkStore.getInstance().insertBookmark(bookmark);
    }

    public void add(ShelfBookmark bookmark) {
        insert(bookmark);
    }
}
