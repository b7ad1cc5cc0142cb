package com.obletec.bplusc.bookshelf;

/** Told when the books of the shelf change (added, removed, synced or refreshed). */
public interface BookshelfListener {

    void onBookshelfChanged();
}
