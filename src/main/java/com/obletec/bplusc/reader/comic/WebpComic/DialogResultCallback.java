/*
 * Handles the answer from the add-to-bookshelf prompt. A yes adds the book, then either broadcasts
 * a detail-page notice and exits (when logged in) or starts a login and stays open. A no simply
 * exits the reader.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.Intent;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.uilib.dialog.AddBookshelfDialog;

final class DialogResultCallback implements AddBookshelfDialog.ResultCallback {
    final ComicReaderWebp reader;

    DialogResultCallback(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onChoice(boolean sure) {
        if (sure) {
            ComicReaderWebp.addBookToShelf(this.reader);
            if (LoginManager2.isLoggedIn()) {
                Intent intent3 = new Intent("BOOK_DETAIL_PAGE_SHOW_NOTIFICATIONcom.ophone.reader.ui");
                this.reader.sendBroadcast(intent3);
            } else {
                // Returns before `exitReader`, so the reader stays open while the login runs.
                ComicReaderWebp.startLogin(this.reader);
                return;
            }
        }
        this.reader.exitReader();
    }
}
