package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;

/**
 * "Settings" of the read-contacts permission dialog: opens the app's settings and closes the
 * dialog.
 */
class PermissionDialogPositiveListener implements View.OnClickListener {

    private final BindPaymentNumber activity;
    private final ReaderAlertDialog dialog;

    PermissionDialogPositiveListener(BindPaymentNumber activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PermissionHelper.openAppSettings(activity);
        dialog.dismiss();
    }
}
