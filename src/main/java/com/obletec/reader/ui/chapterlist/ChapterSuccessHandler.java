package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ChapterSuccessHandler extends RequestCallback
{
    /**
     * 章节列表的管理器
     */
    final ChapterListManager owner;
    
    ChapterSuccessHandler(ChapterListManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int requestId, String url, Object result, Bundle extras)
    {
        // Responses after release are dropped, so a late response cannot change the manager's
        // chapter list.
        if (!owner.released)
        {
            owner.handleChapterList(url, result);
        }
    }
}
