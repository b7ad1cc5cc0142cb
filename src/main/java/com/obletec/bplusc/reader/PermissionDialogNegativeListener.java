package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;

/**
 * "Cancel" of the read-contacts permission dialog: stops waiting for the permission and closes
 * the dialog.
 */
class PermissionDialogNegativeListener implements View.OnClickListener {

    private final BindPaymentNumber activity;
    private final ReaderAlertDialog dialog;

    PermissionDialogNegativeListener(BindPaymentNumber activity, ReaderAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        BindPaymentNumber.clearContactPermissionWait(activity);
        dialog.dismiss();
    }
}
