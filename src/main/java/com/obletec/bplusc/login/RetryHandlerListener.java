/*
 * Retry button of the dialog for login error -2, bound to the caller's handler instead of
 * uiHandler. It dismisses the dialog first, then sends 202 and stores the offline preference as
 * true.
 */
package com.obletec.bplusc.login;

import android.os.Handler;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 重试
 */
final class RetryHandlerListener implements DialogClickListener {

    final Handler handler;
    
    RetryHandlerListener(
            final Handler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        // The dialog closes before the message is sent, unlike RetryAuthListener, which sends
        // first.
        commonReaderDialog.dismiss();
        if (this.handler != null) {
            handler.sendEmptyMessage(202);
        }
        AppPreferences.setOffline(true);
        AppPreferences.commitEditor();
    }
}
