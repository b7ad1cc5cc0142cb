/*
 * Cancels the activity's loading task when its progress dialog is cancelled, clearing
 * isTaskRunning first and then calling loadTask.cancel(true).
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {

    final LocalFileActivity activity;

    CancelTaskListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) { //cancel task, progressDialog disappear
        activity.isTaskRunning = false;
        activity.loadTask.cancel(true);
    }
}
