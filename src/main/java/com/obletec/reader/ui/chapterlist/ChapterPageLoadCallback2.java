/*
 * Continues a chapter-page load once a yes/no answer arrives. While reloading it finishes the
 * update and releases the update lock; otherwise a false answer finishes the update and posts
 * message 2 with state 5, and a true one either updates the loading flag or requests the next
 * batch.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.reader.callback.ResultCallback;

final class ChapterPageLoadCallback2 implements ResultCallback
{
    /**
     * ListView的引用
     */
    final private ChapterListManager owner;
    
    ChapterPageLoadCallback2(ChapterListManager owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onResult(boolean fromCache)
    {
        if (owner.reloading)
        {
            owner.prepareToUpdate();
            owner.moveToNewSection();
            owner.resetLoadState();
            owner.releaseUpdateLock();
        }
        else
        {
            if (fromCache)
            {
                if (null == owner.pendingList)
                {
                    owner.setLoading(owner.refreshing);
                }
                else
                {
                    // 尝试获取接下来的一些章节
                    int total = owner.pendingList.getCode();
                    final int offset = owner.offset + owner.pendingCount;
                    int count = total - offset;
                    // Batches are capped at 1000: with total 2500, offset 800 and pendingCount
                    // 200, count 1500 becomes 1000, requested from 1001.
                    count = count < 1000 ? count : 1000;
                    owner.requestNextChapters(offset + 1, count);
                }
            }
            else
            {
                owner.prepareToUpdate();
                owner.moveToNewSection();
                owner.resetLoadState();
                owner.postMessage(2, 5, null);
            }
        }
    }
}
