/*
 * Runnable posted to the looper thread once the accumulated list reaches the server total; it
 * writes cachedChapterList to the chapter-list cache under the loader's contentId.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.reader.ui.chapterlist.ChapterListCache;

final class ChapterListSaveTask implements Runnable
{
    final ChapterListLoader owner;
    
    ChapterListSaveTask(ChapterListLoader owner)
    {
        this.owner = owner;
    }
    
    /**
     * thread run
     */
    @Override
    public final void run()
    {
        ChapterListCache.getInstance().saveChapterList(owner.cachedChapterList, owner.contentId);
    }

}
