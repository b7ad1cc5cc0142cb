/*
 * Handles the confirm click of the account-binding dialog. When the activity's own activity field
 * is set, it starts a login callback flow with a LogoutAndExitTask built from this listener;
 * otherwise the click does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 绑定框点击监听
 */
final class BindAccountDialogListener implements CommonReaderDialog.DialogClickListener {
    final BindAccountActivity activity;

    BindAccountDialogListener(BindAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        if (this.activity.activity != null) {
            LoginManager.startLoginCallback(new LogoutAndExitTask(this));
        }

    }
}
