/*
 * Relays bookshelf events from BookStoreMainView. Opening refreshes the view's shelf state, while
 * closing and refreshing go to the hosting activity, which must be a LocalMainActivity for the
 * cast to succeed. Back is handled only while the bookshelf tab is current.
 */
package com.obletec.bplusc.bookstore;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

final class BookshelfTabListener implements BookStoreMainView.BookShelfListener {
    final BookStoreMainView bookStoreView;

    BookshelfTabListener(BookStoreMainView fragment) {
        bookStoreView = fragment;
    }

    @Override
    public final void onShelfOpened() {
        bookStoreView.refreshBookshelfState();
    }

    @Override
    public final void onShelfClosed() {
        ((LocalMainActivity) bookStoreView.activity).handleShelfClosed();
    }

    @Override
    public final void onShelfRefresh() {
        ((LocalMainActivity) bookStoreView.activity).handleShelfRefresh();
    }

    @Override
    public final boolean canHandleBack() {
        return "TAB_TAG_BOOKSHELF"
                .equalsIgnoreCase(bookStoreView.currentTabTag);
    }
}
