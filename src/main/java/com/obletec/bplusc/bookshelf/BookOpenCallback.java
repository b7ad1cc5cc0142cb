/*
 * Receives the outcome of a book launch from BookReaderLauncher. A non-empty result is logged as a
 * reader entry on the shelf view, and a cancel drops the launcher and reattaches the shelf view.
 */
package com.obletec.bplusc.bookshelf;

import android.text.TextUtils;

import com.obletec.bplusc.appcore.BookReaderLauncher;

/**
 * 图书打开回调
 */
final class BookOpenCallback implements BookReaderLauncher.LaunchCallback {

    final LocalMainActivity activity;

    BookOpenCallback(LocalMainActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void onComplete(String result) {
        // Null or empty results are ignored, and an exception thrown while logging is caught and
        // not rethrown.
        if (!TextUtils.isEmpty(result)) {
            try {
                activity.bookShelfView.logReaderEntry(result);
            } catch (Exception e) {
                new StringBuilder("setListSelection, ").append(e.getMessage());
            }
        }
    }

    @Override
    public void onCancel() {
        // The launcher is cleared first so a later open builds a fresh one. The shelf view is
        // reattached only when both it and the context exist.
        activity.bookLauncher = null;
        if (activity.bookShelfView != null && activity.context != null) {
            activity.bookShelfView.attachTo(activity.context);
        }
    }
}
