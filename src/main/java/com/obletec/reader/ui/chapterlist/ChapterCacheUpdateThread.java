/*
 * Refreshes the cached chapter list from a background thread: if countChapters differs from
 * owner.offset the content's cache entry is removed, otherwise the current list is saved over it.
 */
package com.obletec.reader.ui.chapterlist;

/**
 * 实现在后台更新章节列表缓存的线程对象
 */
final class ChapterCacheUpdateThread extends Thread
{
    final private ChapterListManager owner;
    
    ChapterCacheUpdateThread(ChapterListManager owner)
    {
        this.owner = owner;
    }
        
    @Override
    public final void run()
    {
        if (ChapterListManager.countChapters(owner.chapterList) != owner.offset)
        {
            ChapterListCache.getInstance().deleteChapterList(owner.contentId);
        }
        else
        {
            ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
        }
    }
}
