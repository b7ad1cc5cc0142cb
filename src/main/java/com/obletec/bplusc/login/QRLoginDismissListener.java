/*
 * When the timeout dialog is shown, marks the QR login activity as having a login pending.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class QRLoginDismissListener implements TimeoutDialogManager.ShowListener
{
    final QRLoginActivity activity;
    
    QRLoginDismissListener(
            final QRLoginActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onShow() {
        activity.loginPending = true;
    }
}
