/*
 * Receives a ChapterListLoader's results for ChapterListCacheManager and drops the finished loader
 * from its map, so a later load of the same book can start again.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.ui.chapterlist.ChapterDataListener;
import com.obletec.utils.model.ResponseInfo;

final class ChapterListCacheObserver
    implements ChapterDataListener
{

    public void onChapterFetched(String contentId, ResponseInfo list, int result)
    {
        if (owner.cache != null)
            owner.cache.remove(contentId);
        // Only fetched lists reach the manager's observer; messages such as offline or error
        // reports just free the map entry.
        if (owner.observer != null)
            owner.observer.onChapterListLoaded(contentId, list);
    }

    public void onChapterMessage(String s, String s1, int i)
    {
        if (owner.cache != null)
            owner.cache.remove(s);
    }

    final ChapterListCacheManager owner;

    ChapterListCacheObserver(ChapterListCacheManager c)
    {
        owner = c;
    }
}
