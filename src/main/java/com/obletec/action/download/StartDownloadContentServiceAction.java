/*
 * Starts DownloadContentService with a downloadContent request passed in as the data object; the
 * plain execute path only returns code 0 without starting anything. The intent and the start call
 * both use the context held by NetworkConfig, not the context handed to the action.
 */
package com.obletec.action.download;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.nativerequest.downloadContent;

import java.util.HashMap;

/**
 * 开始下载的Action
 *
 */
public final class StartDownloadContentServiceAction extends ActionHandler
{

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("StartDownloadContentServiceAction out").setData(null).setResult("").build();
        
        return result;
    }

    @Override
    public ActionResult executeWithData(final Context context, final HashMap<String, String> arg1, final Object arg2)
    {
        // A non-null data object of any other type throws ClassCastException here, before the
        // intent is built.
        final downloadContent dc = (downloadContent)arg2;
        
        final Intent intent = new Intent(NetworkConfig.getContext(), DownloadContentService.class);
        
        intent.putExtra("download", dc);
        
        // Any Exception or Error thrown by startService is printed and swallowed, so the caller
        // gets code 0 whether or not the service started.
        try
        {
            NetworkConfig.getContext().startService(intent);
        }
        catch (Exception | Error e)
        {
            e.printStackTrace();
        }
        
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("StartDownloadContentServiceAction out").setData(null).setResult("").build();
        
        return result;
    }

}
