package com.obletec.bplusc.bookshelf;

/**
 * State of the bookshelf shared with the pages that change it: needRefresh is set when a page
 * (a web page that added a book, a login) changed the shelf's books, so that the shelf reloads
 * when it shows again; the shelf clears it then.
 */
public final class BookshelfState {

    public static volatile boolean needRefresh = false;

    private BookshelfState() {
    }

    /** Reads and clears the flag. */
    public static boolean consumeRefresh() {
        boolean refresh = needRefresh;
        needRefresh = false;
        return refresh;
    }
}
