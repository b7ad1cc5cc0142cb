/*
 * Positive action of showDeleteDialog: reads the checkbox when deletion is confirmed and passes
 * the items with that flag to deleteBooks.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.CheckBox;

import java.util.List;

final class ListDeleteTask implements Runnable {
    final List items;
    final CheckBox checkBox;
    final BookshelfDeleter owner;

    ListDeleteTask(BookshelfDeleter ownr, List books, CheckBox checkbox) 
    {
        owner = ownr; items = books; checkBox = checkbox;
    }
    
    @Override
    public final void run() {
        owner.deleteBooks(items, checkBox.isChecked());
    } 
}
