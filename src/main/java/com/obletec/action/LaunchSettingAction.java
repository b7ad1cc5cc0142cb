/*
 * Opens the reader's extra settings screen through the SettingsLauncher singleton using the
 * caller's context, then returns code 0 with an empty result; the parameter map is not read.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.settings.SettingsLauncher;

import java.util.HashMap;

/**
 * 打开自定义设置页面的Action
 *
 */
public final class LaunchSettingAction extends ActionHandler
{

    /**
     * 是否阻塞方式，返回false，便是非阻塞模式
     */
    @Override
    public boolean isBlocking()
    {
        return false;
    }

    /**
     * 非阻塞模式需要执行的方法
     */
    @Override
    public ActionResult execute(final Context context,HashMap<String, String> arg1)
    {
        SettingsLauncher.getInstance().startReaderSettingMore(context);
        // The result is built only after the launch call returns, so code 0 means the call was
        // made without throwing.
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("launch setting customer").setData(null).setResult("").build();
        return result;
    }

}
