package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class SMSDialogCallback implements TimeoutDialogManager.ShowListener {

    final ShareSMSActivity activity;

    SMSDialogCallback(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    /**
     * Runs when the timeout dialog fires and delegates to access$6700 on the activity.
     */
    @Override
    public final void onAction() {
        ShareSMSActivity.access$6700(this.activity);
    }
}
