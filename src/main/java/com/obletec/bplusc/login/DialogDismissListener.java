/*
 * Dialog click listener whose click only closes the dialog. The stored manager is not read by the
 * click.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

class DialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final MiguLoginManager manager;

    public void onClick(CommonReaderDialog dialog) {
        // A null dialog or one that is no longer showing is left alone.
        if (dialog != null && dialog.isDialogShowing()) {
            dialog.dismiss();
        }
    }

    DialogDismissListener(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
