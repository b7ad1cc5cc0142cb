package com.obletec.bplusc.batchchapterdownload;

import com.obletec.bplusc.view.LoadingDialog;

/**
 * Closes the batch download page when the user cancels its loading dialog.
 */
final class LoadingCancelListener implements LoadingDialog.OnCancelListener {
    final BatchDownloadPickActivity activity;

    LoadingCancelListener(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        activity.finish();
    }
}
