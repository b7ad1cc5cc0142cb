/*
 * Once the login dialog exists, attaches a LoginCancelListener, so cancelling the dialog runs the
 * cancel logic with this owner and force flag.
 */
package com.obletec.bplusc.login;

import android.os.Handler;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class LoginDialogCreatedListener2 implements CommonReaderDialog.DialogCreatedListener {
    final LoginManager2 owner;
    final boolean force;
    final Handler handler;

    LoginDialogCreatedListener2(LoginManager2 loginManager, boolean z) {
        this.owner = loginManager;
        this.force = z;
        // Always null, so a login restarted after cancel gets a null handler.
        this.handler = null;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog commonReaderDialog) {
        commonReaderDialog.getDialog().setOnCancelListener(new LoginCancelListener(this));
    }
}
