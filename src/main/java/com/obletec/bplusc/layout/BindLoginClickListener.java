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
        if(this.activity.bindActivity != null) {
            this.activity.logEvent("upgrade_dialog_onClick_login");
            RelationAccountBindActivity bindActivity = this.activity.bindActivity;
            LoginManager.startLoginCallback(new BindLoginCallback(this));
        }
    }
}
