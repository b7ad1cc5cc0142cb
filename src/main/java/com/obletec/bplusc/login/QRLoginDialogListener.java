/*
 * Button listener for QR login that opens the login page through MiguLoginManager. It uses neither
 * the stored activity nor the clicked dialog.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener;

final class QRLoginDialogListener implements DialogClickListener {
    final QRLoginActivity activity;
    
    QRLoginDialogListener(final QRLoginActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final CommonReaderDialog commonReaderDialog) {
        MiguLoginManager.getInstance().showLoginPage();
    }
}
