/*
 * Dialog button handler that opens the app's settings screen through the permission helper,
 * dismisses the dialog and records an analytics event for that choice.
 */
package com.obletec.reader;

import android.content.Context;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * Dialog click listener that opens the permission settings.
 *
 */
final class ReaderDialogClickListener2 implements CommonReaderDialog.DialogClickListener {
    final LocalBookReader reader;

    ReaderDialogClickListener2(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(CommonReaderDialog readerDialog) {
        // The reader itself serves as the Context for opening settings.
        PermissionHelper.openAppSettings((Context) reader);
        readerDialog.dismiss();
        PerformanceTracker.trackEvent(reader, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE_Setting");
    }
}
