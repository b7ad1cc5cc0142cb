/*
 * Reports install state by asking PluginManager whether any font file plugin is installed, and
 * returns "true" or "false" as the result with code 0.
 */
package com.obletec.action.download;

import android.content.Context;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 听书插件是否安装的Action
 *
 */
public final class IsTtsPluginSetupedAction extends ActionHandler
{

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        boolean installStatus = PluginManager.isAnyFontFilePluginInstalled();
        
        // The same flag appears in the message text and, through String.valueOf, in the result
        // field that callers parse.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("IsTTSPluginSetupedAction :" + installStatus).setData(null)
                .setResult(String.valueOf(installStatus)).build();
        
        return result;
    }

}
