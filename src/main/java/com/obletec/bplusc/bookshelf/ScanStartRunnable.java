package com.obletec.bplusc.bookshelf;

/** Before a batch import or removal: its buttons take no second press until it ends. */
final class ScanStartRunnable implements Runnable {

    final LocalFileActivity activity;

    ScanStartRunnable(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.importAllButton.setEnabled(false);
        activity.removeAllButton.setEnabled(false);
    }
}
