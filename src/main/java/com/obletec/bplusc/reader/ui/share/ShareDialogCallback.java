/*
 * Resets the ShareManager each time the TimeoutDialogManager dialog is shown.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class ShareDialogCallback implements TimeoutDialogManager.ShowListener {

    final ShareManager shareManager;

    ShareDialogCallback(ShareManager shareManager) {
        this.shareManager = shareManager;
    }

    @Override
    public final void onShow() {
        this.shareManager.reset();
    }
}
