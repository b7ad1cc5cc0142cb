/*
 * Listener handed to each item layout: a location hook and a selectability check.
 */
package com.obletec.bookshelf.layout;

import com.obletec.bookshelf.model.BookShelfItem;

public interface BookShelfCallback {
    void fillLocation(BookShelfItem item, int[] location);

    boolean canSelect(BookShelfItem item);
}
