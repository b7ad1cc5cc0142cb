package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;

/**
 * "Go to settings" of the location permission dialog: opens the app's settings page.
 */
final class PermissionPositiveListener implements View.OnClickListener {
    private final Context context;
    private final ReaderAlertDialog dialog;

    PermissionPositiveListener(Context context, ReaderAlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PermissionHelper.openAppSettings(context);
        dialog.dismiss();
    }
}
