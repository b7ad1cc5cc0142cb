package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the login's result for ThirdLoginActivity: keeps it and lets the loading dialog run out,
 * after which ThirdLoginMessageHandler gets 200 and hands the result on.
 */
final class ThirdLoginMessageCallback implements Handler.Callback {
    final ThirdLoginActivity activity;
    
    ThirdLoginMessageCallback(ThirdLoginActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        this.activity.pendingCode = msg.what;
        this.activity.pendingArg = msg.arg1;
        this.activity.needsPasswordChange = msg.arg2 == 1;
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.setDismissed(true);
        } else {
            ThirdLoginActivity.handleLoginResult(this.activity, msg.what, msg.arg1);
        }
        return false;
    }

}
