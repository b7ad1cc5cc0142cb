package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;

/**
 * "Cancel" of the location permission dialog: closes it; nothing is located.
 */
final class PermissionNegativeListener implements View.OnClickListener {
    private final Context context;
    private final ReaderAlertDialog dialog;

    PermissionNegativeListener(Context context, ReaderAlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
