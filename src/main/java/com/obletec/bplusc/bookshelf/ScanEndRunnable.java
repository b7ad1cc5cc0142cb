package com.obletec.bplusc.bookshelf;

/** After a batch import or removal: the list shows the new state and the buttons work again. */
final class ScanEndRunnable implements Runnable {

    final LocalFileActivity activity;

    ScanEndRunnable(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.destroyed) {
            return;
        }
        activity.importAllButton.setEnabled(true);
        activity.removeAllButton.setEnabled(true);
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        activity.updateImportButtons();
    }
}
