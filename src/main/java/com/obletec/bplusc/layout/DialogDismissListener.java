package com.obletec.bplusc.layout;

import android.content.DialogInterface;

import com.obletec.bplusc.reader.ui.CMDialog;

/**
 * Closes a message dialog.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    private final CMDialog dialog;

    DialogDismissListener(CMDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
