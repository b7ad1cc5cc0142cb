/*
 * Finishes the share activity as soon as the timeout dialog manager reports that its dialog is
 * shown.
 */
package com.obletec.bplusc.share;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class ShareDialogDismissListener implements TimeoutDialogManager.ShowListener {
    final TencentQQShareActivity activity;
    
    ShareDialogDismissListener(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow() {
        activity.finish();
    }
}
