/*
 * Runnable that deletes the special bookmarks from ShelfBookmarkStore and then clears every row of
 * the bookmark-sort repository, in that order.
 */
package com.obletec.bookshelf;

import com.obletec.utils.database.repository.ShelfBookmarkSortRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;

final class ClearDbTask implements Runnable {
    final BookShelfManager2 manager;

    ClearDbTask(BookShelfManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ShelfBookmarkStore.getInstance().deleteSpecialBookmarks();
        ShelfBookmarkSortRepository.getInstance().clearAll();
    }
}
