/*
 * Moves the fragment's reply list to its first row; posted by ReplyNoteControlCallback after
 * cached data is replaced.
 */
package com.obletec.booknote.fragment;

final class ScrollToTopRunnable implements Runnable {
    final ReplyNoteControlCallback owner;

    ScrollToTopRunnable(ReplyNoteControlCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {
        this.owner.fragment.mListView.setSelection(0);
    }
}
