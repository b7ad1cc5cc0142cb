package com.obletec.bplusc.bookshelf;

/** The listeners of the shelf's progress dialogs (shown while a book is added from a web page). */
public final class BookshelfDialogs {

    /** Told to close the progress dialog when the request it waits for has ended. */
    public interface DismissListener {
        void dismissDialog();
    }

    private BookshelfDialogs() {
    }
}
