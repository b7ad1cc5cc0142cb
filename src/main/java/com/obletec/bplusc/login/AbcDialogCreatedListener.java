/*
 * Attaches AbcDialogCancelListener to a newly built CommonReaderDialog, so cancelling that dialog
 * sends the user back to the login page.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class AbcDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {
    final MiguLoginManager owner;

    AbcDialogCreatedListener(MiguLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDialogCreated(
            CommonReaderDialog commonReaderDialog) {
        // If the wrapper is null or has no underlying Dialog yet, no cancel listener is set, and
        // cancelling does nothing beyond the default behaviour.
        if (commonReaderDialog != null &&
                commonReaderDialog.getDialog() != null) {
            commonReaderDialog.getDialog().setOnCancelListener(
                    new AbcDialogCancelListener(this));
        }
    }
}
