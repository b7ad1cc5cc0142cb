/*
 * Opens the recently read list by starting RecentlyReadMoreActivity with an explicit intent from
 * the caller's context, then returns code 0 with an empty result; the parameter map is not read.
 */
package com.obletec.action.launch;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 启动最近阅读页面的Action
 *
 */
public final class LaunchRecentReadAction extends ActionHandler
{

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        final Intent intent = new Intent(context, RecentlyReadMoreActivity.class);
        context.startActivity(intent);
        
        // The result carries no data about the screen; callers get only the code and the fixed
        // message.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("launch recent read activity").setData(null).setResult("").build();
        
        return result;
    }

}
