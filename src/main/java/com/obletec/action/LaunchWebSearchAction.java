/*
 * Asks the bookshelf main activity to open web search, passing a flag from the parameters that
 * chooses whether the recommendation page is shown.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 启动web搜索页面的Action
 *
 */
public final class LaunchWebSearchAction extends ActionHandler
{

    /**
     * 非阻塞实现
     */
    @Override
    public boolean isBlocking()
    {
        return false;
    }

    /**
     * 实现非阻塞需要实现的内容
     */
    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        // The main activity is reached through a static instance. When none exists, nothing is
        // launched, yet code 0 is still returned below.
        if(null != LocalMainActivity.getInstance())
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key
            // or any other text gives false.
            boolean showRecommendPage = Boolean.parseBoolean(parameters.get("showRecommendPage"));
            LocalMainActivity.getInstance().launchWebSearch(showRecommendPage);
        }
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("launch web search activity")
                .setData(null).setResult("").build();
        
        return result;
    }

}
