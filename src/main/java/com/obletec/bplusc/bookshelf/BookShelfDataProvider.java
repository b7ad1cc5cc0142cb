/*
 * Supplies BookShelfView with items: it has the BookShelfManager singleton prepare the books for a
 * location and createNew flag, then returns owner.shelfManager's list for the same arguments.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.model.BookShelfItem;

import java.util.List;

final class BookShelfDataProvider implements BookShelfView.BookShelfSource {

    final LocalBookShelfManager owner;

    BookShelfDataProvider(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    @Override
    public final List<BookShelfItem> loadItems(int targetLocation, final boolean createNew) {
        BookShelfManager.getInstance().prepareBooks(targetLocation, createNew);
        return owner.shelfManager.getBooks(targetLocation, createNew);
    }

}
