package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.folder.Callback2;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Clears the arrange state, refreshes the shelf and leaves the folder once it is empty.
 */
final class FolderPopupListener implements Callback2 {
    final BookShelfView bookShelf;

    FolderPopupListener(final BookShelfView bookShelfParam) {
        super();
        bookShelf = bookShelfParam;
    }

    @Override
    public final void onComplete() {
        // The arrange flag is cleared before the refresh, so the shelf is rebuilt with arrange
        // mode off.
        AppPreferences.setArrangeBookshelfState(false);
        // the dialog's work changed the database under the shelf's cached lists
        bookShelf.reloadBooks();
        new StringBuilder("isFolderPopupWindow=").append(bookShelf.inFolderMode).append(" size").append(bookShelf.shelfItems.size());
        // The folder is left only in folder mode, and only when the list is empty after the
        // refresh.
        if (bookShelf.inFolderMode && bookShelf.shelfItems.size() == 0) {
            BookShelfView.exitFolder(bookShelf);
        }
    }
}
