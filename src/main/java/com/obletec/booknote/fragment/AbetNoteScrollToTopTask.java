/*
 * Scrolls the liked-note list back to its first item, reaching the list through the callback's
 * fragment.
 */
package com.obletec.booknote.fragment;

final class AbetNoteScrollToTopTask implements Runnable {
    final AbetNoteControlCallback callback;

    AbetNoteScrollToTopTask(AbetNoteControlCallback abetNoteControlCallback) {
        this.callback = abetNoteControlCallback;
    }

    @Override
    public final void run() {
        this.callback.fragment.mListView.setSelection(0);
    }
}
