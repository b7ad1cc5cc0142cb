/*
 * Passes the URL and result of a successful chapter-download request to
 * ChapterListManager.handleChapterDownloadList, ignoring responses that arrive after the manager
 * has been released.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ChapterDownloadSuccessHandler extends RequestCallback
{
    /**
     * 章节列表的管理器
     */
    final ChapterListManager owner;
    
    ChapterDownloadSuccessHandler(ChapterListManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int requestId, String url, Object result, Bundle extras)
    {
        if (!owner.released)
        {
            owner.handleChapterDownloadList(url, result);
        }
    }
}
