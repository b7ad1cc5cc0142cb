/*
 * Reports whether a user is logged in, using the static check on LoginManager2 rather than its
 * instance, and returns "true" or "false" with code 0; the context and parameters are not read.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 判断用户是否已经登录
 *
 */
public final class LoggedInCheckAction extends ActionHandler
{

    /**
     * 是否是阻塞
     */
    @Override
    public boolean isBlocking()
    {
        return false;
    }

    /**
     * 非阻塞需要实现的方法
     */
    @Override
    public ActionResult execute(final Context context, HashMap<String, String> parameters)
    {
        final boolean isLogin = LoginManager2.isLoggedIn();
        
        // Code is 0 whether or not the user is logged in; only the result field tells the two
        // cases apart.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("Is user logged in: " + isLogin)
                .setData(null).setResult(String.valueOf(isLogin)).build();
        
        return result;
    }
}
