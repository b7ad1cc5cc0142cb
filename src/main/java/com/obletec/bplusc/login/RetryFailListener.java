/*
 * Cancel button of the dialog for login error -1. It sends -1 to the shared uiHandler, then sets
 * and commits the offline preference as true and dismisses the dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;
import com.obletec.utils.preferences.AppPreferences;

final class RetryFailListener implements DialogClickListener {

    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        if (LoginDialogHelper.uiHandler != null) {
        	LoginDialogHelper.uiHandler.sendEmptyMessage(-1);
        }
        AppPreferences.setOffline(true);
        AppPreferences.commitEditor();
        commonReaderDialog.dismiss();
    }
}
