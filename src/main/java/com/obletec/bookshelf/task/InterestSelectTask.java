package com.obletec.bookshelf.task;

import android.os.AsyncTask;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.BookshelfManager;
import com.obletec.bookshelf.UserGuide;

/**
 * Runs after the reader chose the kinds of books they like: the shelf forgets the books it read
 * (the choice may bring recommended books to it), the first-time guide is fetched again if it is a
 * day old, and the shelf is told to reload.
 */
public class InterestSelectTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            BookShelfManager.getInstance().clearCache();
            UserGuide.refreshIfExpired();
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
