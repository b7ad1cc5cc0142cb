package com.obletec.bplusc.reader.ui.share;

import android.content.DialogInterface;

final class SMSDialogCallback implements DialogInterface.OnDismissListener {

    final ShareSMSActivity activity;

    SMSDialogCallback(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    /**
     * Runs when the loading dialog closes and marks the share as sent on the activity.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ShareSMSActivity.markShareSent(this.activity);
    }
}
