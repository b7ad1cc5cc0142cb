/*
 * Handles taps on shelf items inside the folder popup. A tap while editing only ends editing;
 * otherwise the item opens through the popup's items controller with argument 2. The same
 * controller decides whether an item can be selected.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.layout.BookShelfCallback;
import com.obletec.bookshelf.model.BookShelfItem;

final class BookShelfItemCallback implements BookShelfCallback {
    final FolderPopupWindow shelf;

    BookShelfItemCallback(FolderPopupWindow folder) {
        this.shelf = folder;
    }

    @Override
    public final void fillLocation(BookShelfItem item, int[] location) {
        if (this.shelf.editing) {
            FolderPopupWindow.exitEditing(this.shelf);
            return;
        }
        this.shelf.itemsController.openItem(item, 2);
    }

    @Override
    public final boolean canSelect(BookShelfItem item) {
        return this.shelf.itemsController.isSelectable(item);
    }
}
