/*
 * Persists the manager's chapter list on a background thread, but only when its chapter count
 * equals the manager's offset; a mismatched list makes the thread delete the cached entry for that
 * content id instead.
 */
package com.obletec.reader.ui.chapterlist;

/**
 * 实现章节列表保存缓存的线程对象
 */
final class ChapterCacheSaveThread extends Thread
{
    final private ChapterListManager owner;
    
    ChapterCacheSaveThread(ChapterListManager owner)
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
