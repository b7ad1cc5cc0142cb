/*
 * Retry button of the dialog for login error -1. It sends 202 to the shared uiHandler, sets the
 * offline preference to true, commits it, and dismisses the dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;
import com.obletec.utils.preferences.AppPreferences;

final class RetryAuthListener implements DialogClickListener {
    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        if (LoginDialogHelper.uiHandler != null) {
            LoginDialogHelper.uiHandler.sendEmptyMessage(202);
        }
        AppPreferences.setOffline(true);
        AppPreferences.commitEditor();
        commonReaderDialog.dismiss();
    }
}
