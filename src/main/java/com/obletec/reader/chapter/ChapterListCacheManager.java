/*
 * Keeps one ChapterListLoader per book id while that book's list is loading, so repeated load
 * calls for the same book start no second loader. ChapterListCacheObserver removes the map entry
 * when the loader reports either a fetched list or a message, and only then can a new load for
 * that book start. One observer field receives each finished list, and setting it through
 * loadChapterList(String, ChapterListObserver) replaces any earlier observer. Books marked invalid
 * are loaded again even when forceLocal is false.
 */
package com.obletec.reader.chapter;

import com.obletec.utils.AppConfig;
import com.obletec.reader.ui.chapterlist.ChapterDataListener;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.utils.model.ResponseInfo;

import java.util.HashMap;
import java.util.HashSet;

public final class ChapterListCacheManager
{
    public static interface ChapterListObserver
    {

        /**
         * The list may be null, because LoadHandler passes null when a fetch message carries no
         * list.
         */
        public abstract void onChapterListLoaded(String s, ResponseInfo list);
    }

    /**
     * Created lazily and without locking; the constructor also assigns instance, so the most
     * recently constructed manager becomes the shared one.
     */
    public static ChapterListCacheManager getInstance()
    {
        if (instance == null)
            instance = new ChapterListCacheManager();
        return instance;
    }

    public void loadChapterList(String contentId, ChapterListObserver ob)
    {
        observer = ob;
        loadChapterList(contentId, true);
    }

    public void loadChapterList(String contentId, boolean forceLocal)
    {
        // The constructor already creates the map; this guards against the package-visible field
        // having been set to null.
        if (cache == null)
            cache = new HashMap<String, ChapterListLoader>();
        if (cache.containsKey(contentId))
            return;
        // When forceLocal is false, a book that already has a valid stored list starts no loader.
        if (ChapterListCache.hasBookChapterList(contentId) && !forceLocal
                && !invalidLists.contains(contentId))
            return;
        // Clearing the stale mark means the book is fetched again once per invalidation; a forced
        // load clears it as well.
        invalidLists.remove(contentId);
        ChapterListLoader loader = new ChapterListLoader(
                AppConfig.getContext(), contentId, cacheObserver);
        cache.put(contentId, loader);
        // loadChapterList only posts a start message and starts CacheLoadThread, so the entry
        // stays in the map until the loader calls back through cacheObserver.
        loader.loadChapterList();
    }

    /** Marks a book's stored chapter list stale (false), so that the next load fetches it anew. */
    public void setChapterListValid(String contentId, boolean valid)
    {
        if (valid)
            invalidLists.remove(contentId);
        else
            invalidLists.add(contentId);
    }

    ChapterListObserver observer;
    HashMap<String, ChapterListLoader> cache;
    private final HashSet<String> invalidLists = new HashSet<String>();
    private ChapterDataListener cacheObserver;
    public static ChapterListCacheManager instance;

    public ChapterListCacheManager()
    {
        cache = new HashMap<String, ChapterListLoader>();
        cacheObserver = new ChapterListCacheObserver(this);
        instance = this;
    }
}
