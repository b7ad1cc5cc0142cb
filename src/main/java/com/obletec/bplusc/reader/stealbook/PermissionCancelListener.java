package com.obletec.bplusc.reader.stealbook;

import android.content.Context;

import com.obletec.uilib.dialog.ReaderAlertDialog;

/**
 * Back pressed on the location permission dialog: closes it, as "cancel" does.
 */
final class PermissionCancelListener implements ReaderAlertDialog.DialogBackCallback {
    private final Context context;
    private final ReaderAlertDialog dialog;

    PermissionCancelListener(Context context, ReaderAlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onBack() {
        dialog.dismiss();
    }
}
