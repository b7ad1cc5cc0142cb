package com.obletec.bplusc.bookshelf.task;

import android.os.AsyncTask;

import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bookshelf.MergeBookmarkManager;

/**
 * Brings the downloaded books in step with the shelf bookmarks in the background (their reading
 * state is copied onto the finished downloads) and then tells the shelf to reload. Run after the
 * new-function page saved the reader's interest.
 */
public class BookshelfSyncTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            new MergeBookmarkManager().mergeBookmarks();
            return Boolean.TRUE;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        BookshelfManager.notifyShelf();
    }
}
