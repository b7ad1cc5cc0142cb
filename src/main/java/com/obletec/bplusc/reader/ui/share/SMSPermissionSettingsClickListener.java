/*
 * Handles the Settings button of the SMS permission dialog. It opens the app's system settings
 * page so the permission can be granted there, then closes the dialog and records the settings
 * event.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;

final class SMSPermissionSettingsClickListener implements CommonReaderDialog.DialogClickListener {

    final ShareSMSActivity activity;

    SMSPermissionSettingsClickListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onClick(CommonReaderDialog commonReaderDialog) {
        PermissionHelper.openAppSettings((Context) this.activity);
        commonReaderDialog.dismiss();
        PerformanceTracker.trackEvent(this.activity, "CMReaderAlertDialog_onClick_SEND_SMS_Setting");
    }
}
