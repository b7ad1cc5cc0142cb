/*
 * Acts on a yes/no answer about fetching chapters: yes requests the next batch, no clears the
 * manager's list and load state and posts message 2 with state 4.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.reader.callback.ResultCallback;

final class ChapterLoadCallback implements ResultCallback
{
    /**
     * 章节列表管理器的引用
     */
    final private ChapterListManager owner;
    
    /**
     * 下载更新的章节是否是为了检测更新
     */
    final private boolean updateForCheck;
    
    ChapterLoadCallback(ChapterListManager owner, boolean updateForCheck)
    {
        this.owner = owner;
        this.updateForCheck = updateForCheck;
    }
    
    @Override
    public final void onResult(boolean doFetch)
    {
        if (doFetch)
        {
            if (null == owner.chapterList)
            {
                // chapterList为null表示是第一次请求章节目录
                owner.requestMoreChapters(-1, 1000, updateForCheck);
            }
            else
            {
                // Requests the remaining chapters after the loaded ones; with offset 200 and
                // totalCount 350 it asks for 150 chapters starting at 201.
                final int offset = owner.offset + 1;
                int count = owner.totalCount - owner.offset;
                owner.requestMoreChapters(offset, count, updateForCheck);
            }
        }
        else
        {
            owner.resetPrepareLock();
            owner.loaded = false;
            owner.chapterList = null;
            owner.postMessage(2, 4, null);
        }
    }
}
