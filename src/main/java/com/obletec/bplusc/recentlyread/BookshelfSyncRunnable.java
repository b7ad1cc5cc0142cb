/*
 * Background task that BookmarkLoadCallback posts to the LooperThread after a bookmark fetch; it
 * passes its own copy of the fetched system bookmarks to
 * MergeBookmarkManager.mergeSystemBookmarks.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bookshelf.MergeBookmarkManager;

import java.util.List;

final class BookshelfSyncRunnable implements Runnable {
    final BookmarkLoadCallback callback;
    final List bookmarks;

    BookshelfSyncRunnable(BookmarkLoadCallback callback, List bookmarks) {
        this.callback = callback;
        this.bookmarks = bookmarks;
    }

    @Override
    public final void run() {
        new MergeBookmarkManager();
        MergeBookmarkManager.mergeSystemBookmarks(bookmarks);
    }
}
