/*
 * Routes a successful chapter-info response to ChapterListManager.handleChapterInfoData with its
 * URL and result; once the manager's released flag is set, responses are discarded.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ChapterInfoSuccessHandler extends RequestCallback
{
    /**
     * 章节列表的管理器
     */
    final ChapterListManager owner;
    
    ChapterInfoSuccessHandler(ChapterListManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int requestId, String url, Object result, Bundle extras)
    {
        if (!owner.released)
        {
            owner.handleChapterInfoData(url, result);
        }
    }
}
