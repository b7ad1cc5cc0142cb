package com.obletec.bplusc.bookshelf;

/** Told about taps on the books of a friend's shelf (BookshelfAdapter). */
public interface BookshelfCallback {

    /** A book was tapped: its position and the book. */
    void onBookClick(int position, Object book);

    /** The "steal" mark of a book was tapped. */
    void onStealClick(int position, Object book);
}
