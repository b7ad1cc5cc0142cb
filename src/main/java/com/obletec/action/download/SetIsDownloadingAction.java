/*
 * Sets the static downloading-notice flag on DownloadContentController from a boolean parameter,
 * and echoes the value in the message with code 0.
 */
package com.obletec.action.download;

import android.content.Context;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 设置是否正在下载的Action
 *
 */
public final class SetIsDownloadingAction extends ActionHandler
{

    /**
     * 是否阻塞
     */
    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing key or any
        // other text therefore sets the flag to false rather than leaving it unchanged.
        final boolean isDownloadingOverReader = Boolean.parseBoolean(parameters
                .get("param_download_setIsDownloading"));
        DownloadContentController.setDownloadingNotice(isDownloadingOverReader);
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("SetIsDownLoadingAction:" + isDownloadingOverReader).setData(null).setResult("").build();
        
        return result;
    }

}
