package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

/**
 * The login that BindPaymentNumber starts when its session is gone (9009): once the user is in
 * again, the bind that was refused is sent again when both fields are filled.
 */
class LoginResultCallback extends LoginCallback {

    private final BindPaymentNumber activity;

    LoginResultCallback(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        if (activity.isFinishing() || activity.verificationCodeEdit == null) {
            return;
        }
        String code = activity.verificationCodeEdit.getText().toString().trim();
        if (activity.payNumber != null && activity.payNumber.length() == 11 && code.length() > 0) {
            activity.sendAction("bindPayMsisdn");
        }
    }
}
