package com.obletec.settings.systemsetting;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Confirm button: restores the defaults on the owning page, then closes the dialog.
 */
final class RestoreDefaultsConfirmListener implements CommonReaderDialog.DialogClickListener {
    final RestoreDefaultsClickListener owner;

    RestoreDefaultsConfirmListener(RestoreDefaultsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        SystemSettingPage.restoreDefaultSettings(this.owner.page);
        dialog.dismiss();
    }
}
