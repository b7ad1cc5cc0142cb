/*
 * Second button of the dialog for login error -2. It sends 203 to the bound handler, stores the
 * offline preference as true, and dismisses the dialog. The handler built in
 * LoginDialogHelper.show ignores 203.
 */
package com.obletec.bplusc.login;

import android.os.Handler;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;
import com.obletec.utils.preferences.AppPreferences;

final class RetryLaterListener implements DialogClickListener {

    final Handler handler;
    
    RetryLaterListener(
            final Handler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        if (this.handler != null) {
            handler.sendEmptyMessage(203);
        }
        AppPreferences.setOffline(true);
        AppPreferences.commitEditor();
        commonReaderDialog.dismiss();
    }
}
