/*
 * Runs invertSelection on the activity, then posts message 4 so UiUpdateHandler shows the
 * select-all control again and dismisses the dialog.
 */
package com.obletec.bplusc.bookshelf;

final class ThumbnailLoadRunnable implements Runnable {

    final LocalFileActivity activity;

    ThumbnailLoadRunnable(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.invertSelection();
        if (activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(4);
        }
    }

}
