/*
 * Runs a plugin operation chosen by a numeric code in the parameters: 11 downloads missing plugins
 * and 12 deletes installed ones, both through the PluginManager singleton.
 */
package com.obletec.action.download;

import android.content.Context;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 下载插件的Action
 *
 */
public final class PluginDownloadAction extends ActionHandler
{

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        //插件操作类型
        final int pluginType = Integer.parseInt(parameters.get("param_download_pluginManager"));
        
        // A missing or non-numeric code makes Integer.parseInt throw above. Any other number, such
        // as 13, does nothing and still returns code 0 with that number in the message. Both
        // branches skip the call when getInstance returns null.
        final PluginManager pluginManager = PluginManager.getInstance();
        //如果是下载插件
        if (11 == pluginType)
        {
            if (null != pluginManager)
            {
                pluginManager.downloadMissingPlugins();
            }
        }
        //如果是删除插件
        else if (12 == pluginType)
        {
            if (null != pluginManager)
            {
                pluginManager.deleteInstalledPlugins();
            }
        }
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("PluginDownloadAction:" + pluginType).setData(null).setResult("").build();
       
        return result;
    }

}
