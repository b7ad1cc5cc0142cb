/*
 * Takes a list of chapter records handed over as the data object and saves it through the
 * DownloadRepository singleton. It then adds a shelf bookmark sort entry for the first record's
 * content id. The plain execute path does no work and only returns code 0.
 */
package com.obletec.action.download;

import android.content.Context;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import java.util.HashMap;
import java.util.List;

/**
 * 下载任务同步的Action
 *
 */
public final class DownloadTaskSyncAction extends ActionHandler
{
    /**
     * 保存传入的下载数据
     */
    @Override
    public ActionResult executeWithData(final Context context, final HashMap<String, String> arg1, final Object arg2)
    {
        // The data object must be a List or null; any other type throws ClassCastException here,
        // before anything is saved.
        final List temp = (List)arg2;
        DownloadRepository.getInstance().saveDownloads(temp);
        //如果列表不为空
        if (null != temp && temp.size() > 0)
        {
            // Only the first element's content id is used for the shelf entry, and that element
            // must be a ChapterInfo or the cast throws. An empty or null list skips this step.
            final String contentId = ((ChapterInfo)temp.get(0)).getContentId();
            
            BookShelfManager2.getInstance().insertShelfBookMarkSort(contentId, Long.valueOf(3));
        }
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("get all data from server")
                .setData(null).setResult("").build();
        
        return result;
    }

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public ActionResult execute(final Context context, final HashMap<String, String> parameters)
    {
        final ActionResult result = new ActionResult.ActionResultBuilder().setCode(0).setMessage("DownloadTaskAction ")
                .setData(null).setResult("").build();
        
        return result;
    }

}
