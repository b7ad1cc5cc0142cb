/*
 * Returns the user id from LoginManager2 as the result string and in the message. The local is
 * named accountName but holds the value of getUserId.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 获取用户ID Action.
 */
public final class GetUserIdAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        String accountName = LoginManager2.getUserId();
        return new ActionResult.ActionResultBuilder().code(0).message("user ID: " + accountName)
                .data(null).result(accountName).build();
    }
}
