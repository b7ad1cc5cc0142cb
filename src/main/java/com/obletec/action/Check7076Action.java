/*
 * Answers a query about the logged-in account. It asks the LoginManager2 instance whether the user
 * is a 7076 user and returns the answer as the string "true" or "false" in the result, always with
 * code 0.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 用来判断是否是7076用户的Action
 *
 */
public final class Check7076Action extends ActionHandler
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
        final boolean is7076User = LoginManager2.getInstance().is7076User();
        
        // The flag goes into the message text and, through String.valueOf, into the result field,
        // which is the part a caller parses.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("Is 7076: " + is7076User).setData(null)
                .setResult(String.valueOf(is7076User)).build();
        
        return result;
    }
}
