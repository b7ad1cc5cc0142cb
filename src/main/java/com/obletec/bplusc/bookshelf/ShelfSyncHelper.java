package com.obletec.bplusc.bookshelf;

import android.content.Context;

/**
 * Puts a book taken from a friend's shelf on the user's shelf on the server (a shelf bookmark);
 * contentDownload tells how the book is read (online or downloaded) and goes with the request as
 * its channel.
 */
public final class ShelfSyncHelper {

    private final Context context;

    public ShelfSyncHelper(Context context) {
        this.context = context;
    }

    public void syncBook(String contentId, int markType, String contentDownload, boolean showResult) {
        new BookmarkManager(context).addBookmark(contentId, markType, null, showResult, contentDownload, false);
        BookshelfState.needRefresh = true;
    }
}
