/*
 * Cancel button for the 7073 login failure dialog. It sends -1 to the shared uiHandler, if one is
 * set, and then dismisses the dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;

final class OfflineCancelListener implements DialogClickListener {
    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        if (LoginDialogHelper.uiHandler != null) {
        	LoginDialogHelper.uiHandler.sendEmptyMessage(-1);
        }
        commonReaderDialog.dismiss();
    }
}
