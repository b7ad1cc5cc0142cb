/*
 * Routes the arrange-mode actions to the shelf view and the main activity. Cancelling ends arrange
 * mode, restores the activity's bars and tabs and exits the folder. Checking or unchecking all
 * items sets the flags on the manager's items and passes the count to the bottom-bar buttons.
 * Delete and move run only when at least one item is checked. onComplete clears the manager's
 * cache first, then runs the same cancel steps.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.layout.BookItemActions;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

import java.util.List;

/**
 * Handles the actions of the shelf's arrange mode.
 */
final class ArrangerActionListener implements BookItemActions {
    final BookShelfView bookShelf;

    ArrangerActionListener(final BookShelfView bookShelfParam) {
        super();
        bookShelf = bookShelfParam;
    }

    @Override
    public final void onCancel() {
        // The view leaves arrange mode first; the activity's title bar, bottom bar and tabs are
        // then restored in that order.
        bookShelf.exitArrangeMode();
        LocalMainActivity.getInstance().restoreTitleBar();
        LocalMainActivity.getInstance().restoreBottomBar();
        LocalMainActivity.getInstance().refreshTabs();

        // The folder exit runs on every cancel, whether or not inFolderMode is set.
        BookShelfView.exitFolder(bookShelf);
        if (bookShelf.inFolderMode) {
        }
    }

    /**
     * A folder dialog or the deletion finished its work: the arrange mode ends, and the shelf reads
     * its books again (the database changed under its cached lists).
     */
    @Override
    public final void onComplete() {
        BookShelfManager.getInstance().clearCache();
        onCancel();
    }

    @Override
    public final void onRefresh() {
        // Sets isCheckFlag on every item the manager returns for the current folder, then passes
        // the full count to both buttons; with 7 items, both receive 7. rebindData redraws the
        // list from the new flags.
        List<BookShelfItem> items = BookShelfManager.getInstance().getItemsInFolder(bookShelf.currentFolderId);
        int i = 0;
        for (int length = items.size(); i < length; i++) {
            BookShelfItem item = items.get(i);
            item.isCheckFlag = true;
        }
        bookShelf.bottomBar.updateDeleteButton(items.size());
        bookShelf.bottomBar.updateClassifyButton(items.size());

        bookShelf.rebindData();
    }

    @Override
    public final void onEdit() {
        // The inverse of onRefresh: every flag is cleared and both buttons get 0, so the counts
        // match the flags.
        List<BookShelfItem> items = BookShelfManager.getInstance().getItemsInFolder(bookShelf.currentFolderId);
        int i = 0;
        for (int length = items.size(); i < length; i++) {
            BookShelfItem item = items.get(i);
            item.isCheckFlag = false;
        }
        bookShelf.bottomBar.updateDeleteButton(0);
        bookShelf.bottomBar.updateClassifyButton(0);

        bookShelf.rebindData();
    }

    @Override
    public final void onDelete() {
        // With nothing checked only a toast is shown, so the delete dialog never opens on an empty
        // selection.
        if (bookShelf.getCheckedItems().size() <= 0) {
            ToastUtil.showToast(bookShelf.activity, bookShelf.activity.getString(R.string.arranger_no_select_book_text));
            return;
        }

        bookShelf.showDeleteDialog();
    }

    @Override
    public final void onSelectAll() {
        // Same guard as onDelete; with a selection it opens the move dialog.
        if (bookShelf.getCheckedItems().size() <= 0) {
            ToastUtil.showToast(bookShelf.activity, bookShelf.activity.getString(R.string.arranger_no_select_book_text));
            return;
        }

        BookShelfView.showMoveDialog(bookShelf);
    }
}
