package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Closes a message dialog; for the reminder of a phone number it also opens the dialer, so the
 * user can call for help.
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final CMDialog dialog;
    private final boolean showCallButton;

    DialogConfirmListener(CMDialog dialog) {
        this(null, dialog, false);
    }

    DialogConfirmListener(Activity activity, CMDialog dialog, boolean showCallButton) {
        this.activity = activity;
        this.dialog = dialog;
        this.showCallButton = showCallButton;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
        if (showCallButton && activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL));
        }
    }
}
