package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.login.AbstractTask;

/**
 * Puts a book on the user's shelf on the server from a web page (a book bought, a book "stolen"
 * from a friend's shelf) through a BookmarkManager, and runs the page's task when the server has
 * answered.
 */
public class BookshelfUpdater {

    private final Context context;
    private AbstractTask listener;

    public BookshelfUpdater(Context context) {
        this.context = context;
    }

    /** The page's task run when the server has answered; a success runs its doSuccess. */
    public final void setListener(AbstractTask listener) {
        this.listener = listener;
    }

    /** Adds the book with its chapter; showResult true shows the outcome as a toast. */
    public final void addBook(String contentId, int markType, String chapterId, boolean showResult, String bookLevel) {
        BookmarkManager manager = new BookmarkManager(context);
        manager.setListener(new BookmarkManager.BookmarkCallback() {
            @Override
            public void onComplete(boolean success) {
                AbstractTask task = listener;
                if (task != null && success) {
                    task.doSuccess();
                }
            }
        });
        manager.addBookmarkWithType(contentId, markType, chapterId, showResult, bookLevel, null, false, null);
        BookshelfState.needRefresh = true;
    }

    /** Adds a book taken from a friend's shelf. */
    public final void addStolenBook(String contentId, int markType, String chapterId, boolean showResult) {
        addBook(contentId, markType, chapterId, showResult, null);
    }
}
