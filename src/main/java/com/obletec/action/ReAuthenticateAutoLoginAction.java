/*
 * Starts an automatic re-login through the login manager, optionally with a ReAuthHandler that can
 * open the login page.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

/**
 * 重新认证的action  
 */
public final class ReAuthenticateAutoLoginAction extends ActionHandler {

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final ActionResult execute(Context context, HashMap<String, String> parameter) {
        ReAuthHandler handler = null;
        // parseBoolean gives true for true in any letter case, so TRUE creates a handler, while 1,
        // yes or a missing key leaves it null.
        boolean launchActivity = Boolean.parseBoolean(parameter.get("action_login_launchActivity"));
        if (launchActivity) {
            handler = new ReAuthHandler(this, context);
        }
        MiguLoginManager.getInstance().loginWithHandler(handler);
        // The result does not reflect the login outcome; code 0 is built as soon as
        // loginWithHandler returns.
        return new ActionResultBuilder()
                .setCode(0)
                .setMessage("reAuthenticateAutoLogin").setData(null).setExtra("").build();
    }
}
