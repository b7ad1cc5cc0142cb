/*
 * Returns the logged-in account name from LoginManager2 as the result string and inside the
 * message. Whatever LoginManager2 returns is passed through unchanged, and the params are ignored.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 获取用户名 Action.
 */
public final class GetAccountNameAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        String accountName = LoginManager2.getAccountName();
        return new ActionResult.ActionResultBuilder().code(0).message("account name: " + accountName)
                .data(null).result(accountName).build();
    }
}
