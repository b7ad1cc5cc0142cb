/*
 * Runnable that asks the reader's catalog view, reached through the bottom bar listener, to lay
 * itself out again, and does nothing when that view is null.
 */
package com.obletec.reader;

final class LayoutRequester implements Runnable {
    final ReaderBottomBarListener listener;

    LayoutRequester(ReaderBottomBarListener readerBottomBarListener) {
        this.listener = readerBottomBarListener;
    }

    @Override
    public final void run() {
        if (this.listener.reader.catalogView != null) {
            this.listener.reader.catalogView.requestLayout();
        }
    }
}
