/*
 * Handles the login button of the upgrade dialog by recording the click and starting
 * LoginManager's login flow, whose completion is handled by BindLoginCallback.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.uilib.dialog.CommonReaderDialog;

final class BindLoginClickListener implements CommonReaderDialog.DialogClickListener {
    final RelationAccountBindActivity activity;
    
    BindLoginClickListener(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // Nothing happens, not even tracking, while the activity's activity field is null.
        if(this.activity.activity != null) {
            this.activity.trackClick("upgrade_dialog_onClick_login");
            LoginManager.startLoginCallback(new BindLoginCallback(this));
        }
    }
}
