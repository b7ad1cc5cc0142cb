/*
 * Starts a manual login through LocalLoginUtil.loginWithCallback and reports code 0. The
 * three-argument execute forwards the caller's object as a Refreshable callback, while the
 * two-argument form passes null.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.net.Refreshable;

import java.util.HashMap;

/**
 * 手动登录action  
 */
public final class RequestLoginAction extends ActionHandler {

    @Override
    public final ActionResult execute(Context ctx, HashMap<String, String> parameter, Object callback) {
        // The extra object must be a Refreshable or null; any other type throws ClassCastException
        // here, before the login starts.
        Refreshable refreshable = (Refreshable) callback;
        ActivityStack.getInstance();
        ActivityStack.getCurrentActivity();
        LocalLoginUtil.getInstance().loginWithCallback(refreshable);
        return new ActionResultBuilder().setCode(0).setMessage("request login with callback").setData(null).setExtra("").build();
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final ActionResult execute(Context ctx, HashMap<String, String> parameter) {
        ActivityStack.getInstance();
        ActivityStack.getCurrentActivity();
        // This follows the same flow as the callback form, with null in place of the Refreshable.
        LocalLoginUtil.getInstance().loginWithCallback(null);
        return new ActionResultBuilder().setCode(0).setMessage("request login without callback").setData(null).setExtra("").build();
    }
}
