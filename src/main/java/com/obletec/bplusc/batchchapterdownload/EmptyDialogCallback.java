/*
 * Supplies the timeout dialog's show listener with an onShow that does nothing.
 */
package com.obletec.bplusc.batchchapterdownload;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class EmptyDialogCallback implements TimeoutDialogManager.ShowListener {
    final BatchDownloadPickActivity activity;

    EmptyDialogCallback(final BatchDownloadPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow() {
    }
}
