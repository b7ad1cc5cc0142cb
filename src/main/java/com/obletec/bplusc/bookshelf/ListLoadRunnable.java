/*
 * Runs selectAll on the activity, then posts message 3 so UiUpdateHandler shows the
 * inverse-selection control and dismisses the dialog.
 */
package com.obletec.bplusc.bookshelf;

final class ListLoadRunnable implements Runnable {

    final LocalFileActivity activity;

    ListLoadRunnable(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.selectAll();
        if (activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(3);
        }
    }

}
