/*
 * Handles the Cancel button of the SMS permission dialog: it closes the dialog and records an
 * analytics event, without asking again or opening settings.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.analytics.PerformanceTracker;

final class SMSPermissionCancelClickListener implements CommonReaderDialog.DialogClickListener {

    final ShareSMSActivity activity;

    SMSPermissionCancelClickListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onClick(CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.dismiss();
        PerformanceTracker.trackEvent(this.activity, "CMReaderAlertDialog_onClick_SEND_SMS_Cancel");
    }
}
