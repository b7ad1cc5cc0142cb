/*
 * Scrolls the published-note list to its first item, reaching the list through the callback's
 * fragment.
 */
package com.obletec.booknote.fragment;

final class PublishNoteScrollToTopTask implements Runnable {
    final PublishNoteControlCallback callback;

    PublishNoteScrollToTopTask(PublishNoteControlCallback publishNoteControlCallback) {
        this.callback = publishNoteControlCallback;
    }

    @Override
    public final void run() {
        this.callback.fragment.mListView.setSelection(0);
    }
}
