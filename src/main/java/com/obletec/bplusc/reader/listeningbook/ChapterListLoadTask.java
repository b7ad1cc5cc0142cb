package com.obletec.bplusc.reader.listeningbook;

import android.os.Message;

import com.obletec.reader.ui.chapterlist.CacheValidityChecker;
import com.obletec.reader.ui.chapterlist.ChapterListCache;

/**
 * Runs on LooperThread and writes the owner's list fields from that thread.
 */
final class ChapterListLoadTask implements Runnable
{
    final ChapterListLoader owner;
    
    ChapterListLoadTask(ChapterListLoader owner)
    {
        this.owner = owner;
    }
    
    /**
     * thread run
     */
    @Override
    public final void run()
    {
        owner.chapterList = ChapterListCache.getInstance().loadChapterList(owner.contentId);

        // When isCacheValid returns false, the stored list is discarded and deleted, and the
        // network path below is taken.
        if (!CacheValidityChecker.getInstance(owner.context.getApplicationContext()).isCacheValid(owner.contentId))
        {
            owner.chapterList = null;
            ChapterListCache.getInstance().deleteChapterList(owner.contentId);
        }
        if (owner.chapterList != null)
        {
            // Set the cached list as current
            owner.cachedChapterList = owner.chapterList;
            Message dataMessage = Message.obtain();
            dataMessage.what = 1;
            owner.handler.sendMessage(dataMessage);
        }
        else
        {
            Message firstLoad = Message.obtain();
            firstLoad.what = 2;
            // The cached list is not available and is requested from network.
            owner.handler.sendMessage(firstLoad);
        }
    }
}
