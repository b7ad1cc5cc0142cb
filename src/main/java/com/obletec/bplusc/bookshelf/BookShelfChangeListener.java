package com.obletec.bplusc.bookshelf;

/**
 * 书架内容改变时的处理器
 */
final class BookShelfChangeListener implements BookShelfCallbacks {

    final LocalBookShelfManager owner;

    BookShelfChangeListener(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    /**
     * Every sync event shows the shelf as the database now holds it (a sync may have stored cloud
     * books before it ended); shelfView must exist by then.
     */
    @Override
    public final void onSyncSuccess() {
        owner.shelfView.reloadBooks();
    }

    @Override
    public final void onSyncCancel() {
        owner.shelfView.reloadBooks();
    }

    @Override
    public final void onSyncFailure() {
        owner.shelfView.reloadBooks();
    }

}
