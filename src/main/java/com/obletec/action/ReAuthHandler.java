/*
 * A message handler that ReAuthenticateAutoLoginAction creates only when
 * action_login_launchActivity parses as true; it shows the login page for what == 5 and ignores
 * every other code.
 */
package com.obletec.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.MiguLoginManager;

/**
 * 回调的握柄
 */ 
final class ReAuthHandler extends Handler {

    final ReAuthenticateAutoLoginAction action;
    final Context context;

    /**
     * This relies on Handler's no-argument constructor, so it binds to the Looper of the thread
     * that creates it.
     */
    ReAuthHandler(ReAuthenticateAutoLoginAction action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // message 5 asks for the login page
        case 5:
            MiguLoginManager.getInstance().showLoginPage();
            break;
        }
    }
}
