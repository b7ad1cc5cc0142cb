/*
 * Deletes one download task through the BookShelfManager2 singleton. The task is identified by a
 * numeric task id and a content id, both taken from the parameters, and the id is echoed in the
 * message.
 */
package com.obletec.action.download;

import android.content.Context;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 删除下载列表里的下载任务
 *
 */
public final class DownloadTaskDeleteAction extends ActionHandler
{
    @Override
    public boolean isBlocking()
    {
        return false;
    }

    /**
     * The id key must hold a decimal long. Long.parseLong throws NumberFormatException on a
     * missing or non-numeric value, so nothing is deleted and no result is returned. The content
     * id is passed on as it is, even when absent.
     */
    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        //下载任务ID
        final long itemId = Long.parseLong(parameters.get("param_download_task_delete_id"));
        //下载任务contentId
        final String contentId = parameters.get("param_download_task_delete_content_id");
        
        //删除下载任务，传入下载任务Id和contentId
        BookShelfManager2.getInstance().deleteDownloadById(itemId, contentId);
        
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0)
                .setMessage("DownloadTaskDeleteAction:" + itemId).setData(null).setResult("").build();
        
        return result;
    }

}
