/*
 * Reports whether the login session has timed out by asking the LoginManager2 instance, and
 * returns "true" or "false" as the result with code 0; neither the context nor the parameters are
 * read.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * sessionID是否超时的Action
 *
 */
public final class SessionTimeoutAction extends ActionHandler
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
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        final boolean isTimeout = LoginManager2.getInstance().isSessionTimeout();
        
        // A timed-out session is not treated as an error here: code stays 0 and only the result
        // carries the answer.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("is session timeout: " + isTimeout)
                .setData(null).setResult(String.valueOf(isTimeout)).build();
        
        return result;
    }
}
