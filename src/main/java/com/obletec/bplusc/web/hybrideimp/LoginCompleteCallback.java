package com.obletec.bplusc.web.hybrideimp;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginCallback;

/**
 * A login callback of the web pages that only asks whether the login (or the password reset) went
 * through: onLoginComplete(true) after a login, false after a failure or a cancel. As a
 * Handler.Callback it reads the login's result message (what 1 or 3: logged in).
 */
abstract class LoginCompleteCallback extends LoginCallback implements Handler.Callback {

    @Override
    public void execute() {
        onLoginComplete(true);
    }

    @Override
    public void onLoginFail(String message) {
        onLoginComplete(false);
    }

    @Override
    public void onCancel() {
        onLoginComplete(false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        onLoginComplete(msg != null && (msg.what == 1 || msg.what == 3));
        return false;
    }

    public abstract void onLoginComplete(boolean success);
}
