/*
 * Drives a retry of the chapter page from a yes/no answer. While reloading, yes requests the rest
 * of the temporary list and no restores the old list, finishes the retry and posts message 2 with
 * state 7; outside a reload it only finishes the retry.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.reader.callback.ResultCallback;

final class ChapterPageRetryCallback implements ResultCallback
{
    /**
     * 章节列表管理器的引用
     */
    final private ChapterListManager owner;
    
    ChapterPageRetryCallback(ChapterListManager owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(boolean result)
    {
        if (owner.reloading)
        {
            if (result)
            {
                if (null == owner.tempChapterList)
                {
                    // chapterList为null表示是第一次请求章节目录
                    owner.requestChapterPage(-1, 1000);
                }
                else
                {
                    // With tempOffset 300 and tempTotal 420 this asks for 120 chapters starting at
                    // 301.
                    final int offset = owner.tempOffset + 1;
                    int count = owner.tempTotal - owner.tempOffset;
                    owner.requestChapterPage(offset, count);
                }
            }
            else
            {
                owner.resetOldList();
                owner.prepareToRetry();
                owner.moveToRetrySection();
                owner.resetRetryState();
                owner.postMessage(2, 7, null);
            }
        }
        else
        {
            owner.prepareToRetry();
            owner.moveToRetrySection();
            owner.resetRetryState();
        }
    }
}
