/*
 * fillLocation stores the item's screen coordinates on the shelf view before opening the item with
 * mode 1. canSelect first broadcasts MAIN_SCREEN_ABANDON_INTERCEPT_ACTION_, then returns whatever
 * handleItemLongClick decides.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;

import com.obletec.bookshelf.layout.BookShelfCallback;
import com.obletec.bookshelf.model.BookShelfItem;

/**
 * 书架点击事件处理器
 */
final class BookShelfItemHandler implements BookShelfCallback {

    final LocalBookShelfManager owner;

    BookShelfItemHandler(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    private static final String MAIN_SCREEN_ABANDON_INTERCEPT_ACTION_ =
            "MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.ophone.reader.ui";

    @Override
    public final void fillLocation(BookShelfItem item, int[] location) {
        this.owner.shelfView.coordinates = location;
        this.owner.shelfView.openItem(item, 1);
    }

    @Override
    public final boolean canSelect(BookShelfItem item) {
        owner.context.sendBroadcast(new Intent(MAIN_SCREEN_ABANDON_INTERCEPT_ACTION_));
        return owner.shelfView.handleItemLongClick(item);
    }

}
