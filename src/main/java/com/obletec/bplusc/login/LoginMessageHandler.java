/*
 * Runs on the supplied looper and turns every message it receives into a login failure for the
 * owning manager, whatever the message's what value is.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.appcore.AppConfig;

//处理登录超时消息
final class LoginMessageHandler extends Handler {
    final MiguLoginManager owner;

    LoginMessageHandler(MiguLoginManager owner, Looper theLooper) {
        super(theLooper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The failure is reported only while the manager still has a timeoutHandler. Each callback
        // that exists is notified, and then the general failure is sent with code -1 and the text
        // for -1.
        if (owner.timeoutHandler != null) {
            if (owner.loginCallbackHandler != null) {
                owner.notifyLoginHandlerFailed();
            }
            if (owner.resultCallback != null) {
                owner.notifyResultCallbackFailed();
            }
            owner.notifyLoginFailed(-1, AppConfig.getStringById(-1));
        }
    }
}
