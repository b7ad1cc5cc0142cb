package com.obletec.settings.systemsetting;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Confirm button: runs access$8200 on the owning page, then closes the dialog.
 */
final class RestoreDefaultsConfirmListener implements CommonReaderDialog.DialogClickListener {
    final RestoreDefaultsClickListener owner;

    RestoreDefaultsConfirmListener(RestoreDefaultsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        SystemSettingPage.access$8200(this.owner.page);
        dialog.dismiss();
    }
}
