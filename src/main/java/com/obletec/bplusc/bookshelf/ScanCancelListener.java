package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

/** The scan dialog was cancelled: the scan stops, and what it found so far stays listed. */
final class ScanCancelListener implements DialogInterface.OnCancelListener {

    final LocalFileActivity activity;

    ScanCancelListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.scanning = false;
        if (activity.scanTask != null) {
            activity.scanTask.cancel(true);
        }
    }
}
