/*
 * On the dialog's click, opens the app's settings screen through PermissionHelper, dismisses the
 * dialog and records an analytics event whose name refers to the phone-state and storage
 * permissions.
 */
package com.obletec.reader;

import android.content.Context;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;

final class ReaderDialogClickListener implements CommonReaderDialog.DialogClickListener {
    ReaderDialogClickListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        PermissionHelper.openAppSettings((Context) reader);
        dialog.dismiss();
        PerformanceTracker.trackEvent(reader, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE_Setting");
    }

    final BookReader reader;
}
