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
     * Every sync event just refreshes the view; shelfView must exist by then.
     */
    @Override
    public final void onSyncSuccess() {
        owner.shelfView.refresh();
    }

    @Override
    public final void onSyncCancel() {
        owner.shelfView.refresh();
    }

    @Override
    public final void onSyncFailure() {
        owner.shelfView.refresh();
    }

}
