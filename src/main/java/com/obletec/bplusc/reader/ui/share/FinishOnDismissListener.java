/*
 * Finishes ShareToFXActivity when the timeout dialog manager calls onShow, so the activity closes
 * once that dialog appears.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class FinishOnDismissListener implements TimeoutDialogManager.ShowListener
{
    final ShareToFXActivity activity;
    
    FinishOnDismissListener(final ShareToFXActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onShow() {
        activity.finish();
    }
}
