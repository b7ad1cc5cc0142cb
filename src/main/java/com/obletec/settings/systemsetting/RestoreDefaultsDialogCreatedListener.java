/*
 * Once the restore-defaults dialog is created, marks the dialog returned by getDialog() as
 * cancelable.
 */
package com.obletec.settings.systemsetting;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class RestoreDefaultsDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {
    final RestoreDefaultsClickListener owner;

    RestoreDefaultsDialogCreatedListener(RestoreDefaultsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        dialog.getDialog().setCancelable(true);
    }
}
