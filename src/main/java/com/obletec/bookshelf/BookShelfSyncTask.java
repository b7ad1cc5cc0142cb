package com.obletec.bookshelf;

import android.content.Context;
import android.os.Handler;

/**
 * Brings the shelf in step with the user's cloud shelf after a page changed it (a book bought or
 * added from a web page): a BookShelfRefreshTask whose result goes to the given handler (none:
 * the shelf only reloads).
 */
public class BookShelfSyncTask {

    private final BookShelfRefreshTask task;

    public BookShelfSyncTask(Context context, Handler handler) {
        task = new BookShelfRefreshTask(context, handler);
    }

    /** Starts the sync; markType tells which bookmarks to fetch (2 the shelf's, 3 all). */
    public void sync(int markType) {
        task.execute(markType);
    }

    public void cancel() {
        task.cancel();
    }
}
