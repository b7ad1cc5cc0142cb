/*
 * First button of the platform upgrade dialog. It dismisses the dialog, then sends message 1 to
 * the uiHandler stored by showPlatformUpgradeDialog, if it is set.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;

final class OfflineConfirmListener implements DialogClickListener {

    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.dismiss();
        if (LoginDialogHelper.uiHandler != null) {
        	LoginDialogHelper.uiHandler.sendEmptyMessage(1);
        }
    }
}
