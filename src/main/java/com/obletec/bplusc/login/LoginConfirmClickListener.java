/*
 * On confirm, dismisses the dialog, marks an SMS login as pending and sets up the ack log file. It
 * then prepares and starts the token helper for the owner's phone number and starts the owner's
 * token timer.
 */
package com.obletec.bplusc.login;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class LoginConfirmClickListener implements CommonReaderDialog.DialogClickListener {
    final LoginManager2 owner;

    LoginConfirmClickListener(LoginManager2 loginManager) {
        this.owner = loginManager;
    }

    @Override
    public final void onClick(CommonReaderDialog commonReaderDialog) {
        LoginManager2.access$7500(this.owner);
        commonReaderDialog.dismiss();
        LoginManager2.smsLoginPending = true;
        SmsLoginAckStore.initLogFile();
        this.owner.smsTokenHelper.prepare(this.owner.phoneNumber);
        this.owner.smsTokenHelper.start();
        this.owner.startTokenTimer();
    }
}
