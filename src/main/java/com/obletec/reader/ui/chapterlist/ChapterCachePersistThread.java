/*
 * Writes the manager's current chapter list to the chapter-list cache under its content id on a
 * separate thread, without checking its chapter count.
 */
package com.obletec.reader.ui.chapterlist;

/**
 * 实现章节列表保存缓存的线程对象
 */
final class ChapterCachePersistThread extends Thread
{
    final private ChapterListManager owner;
    
    ChapterCachePersistThread(ChapterListManager owner)
    {
        this.owner = owner;
    }
        
    @Override
    public final void run()
    {
        ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
    }
}
