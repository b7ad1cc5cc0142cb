/*
 * Applies a sort choice: it reloads the shelf in that order, saves the choice as the sort type,
 * then dismisses the owner's loading dialog if BookSortCallback left it showing.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.preferences.LoginPreferences;

/**
 * 执行排序的任务
 */
final class BookSortRunnable implements Runnable {

    final int position;

    final BookSortCallback callback;

    BookSortRunnable(BookSortCallback cb, int pos) {
        this.callback = cb;
        this.position = pos;
    }

    @Override
    public final void run() {
        callback.owner.reloadShelf(position);
        LoginPreferences.setSortType(String.valueOf(position));
        if (null != callback.owner.loadingDialog && callback.owner.loadingDialog.isShowing()) {
            callback.owner.loadingDialog.dismiss();
        }
    }

}
