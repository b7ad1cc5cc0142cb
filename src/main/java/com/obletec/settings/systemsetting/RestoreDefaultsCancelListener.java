/*
 * Cancel button of the restore-defaults dialog; it only dismisses the dialog and changes no
 * setting.
 */
package com.obletec.settings.systemsetting;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class RestoreDefaultsCancelListener implements CommonReaderDialog.DialogClickListener {
    final RestoreDefaultsClickListener owner;

    RestoreDefaultsCancelListener(RestoreDefaultsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
