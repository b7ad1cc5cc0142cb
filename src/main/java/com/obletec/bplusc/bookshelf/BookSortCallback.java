/*
 * Handles a sort choice by showing a non-cancelable loading dialog, which is created once and kept
 * on the owner. It then posts BookSortRunnable 50 ms later on the calling thread's looper, so the
 * reload starts only after show() has returned.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;

import com.obletec.bookshelf.dialog.SortDialog;
import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * 处理排序选择
 */
final class BookSortCallback implements SortDialog.SortChangedListener {

    final LocalBookShelfManager owner;

    BookSortCallback(LocalBookShelfManager parent) {
        this.owner = parent;
    }

    @Override
    public final void onSortSelected(int sortOption) {
        if (null == owner.loadingDialog) {
            owner.loadingDialog = new TimeoutDialogManager(owner.context, false);
            owner.loadingDialog.setCancelable(false);
        }

        owner.loadingDialog.show();

        new Handler().postDelayed(new BookSortRunnable(this, sortOption), 50);
    }

}
