/*
 * Decides whether a cached chapter list for a content id may still be used, by comparing the
 * timestamp stored with it against an invalidation time fetched from the server. The first check
 * starts an InvalidTimeFetcher whose CacheValidityCallback later fills invalidTime and loaded
 * under lock and notifies; later checks wait on lock until that result arrives. The fetched time
 * is kept in the single process-wide instance and reused by later checks.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

/**
 * 缓存的章节列表失效校验器
 */
public final class CacheValidityChecker
{
    private static CacheValidityChecker instance = null;

    private Context context = null;

    protected String invalidTime = null;
    
    Object lock = new Object();
    
    /**
     * Null means no fetch has started, false means one is running, true means a result or a
     * failure has been stored.
     */
    Boolean loaded = null;

    private InvalidTimeFetcher.InvalidTimeListener callback = new CacheValidityCallback(this);
    
    private CacheValidityChecker(Context context)
    {
        this.context = context;
    }

    public static synchronized CacheValidityChecker getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CacheValidityChecker(context);
        }
        return instance;
    }

    public final boolean isCacheValid(String contentId)
    {
        boolean valid = false;
        String chapterListTimestamp = ChapterListCache.getInstance().getChapterListTimestamp(contentId);
        // A content id without a stored timestamp counts as valid.
        if (!TextUtils.isEmpty(chapterListTimestamp))
        {
            boolean startFetch;
            synchronized (lock)
            {
                if (loaded != null)
                {
                    if (!loaded)
                    {
                        try
                        {
                            lock.wait();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Only the first caller sees null here, so only one fetch is started; that caller
                // gets false because valid is still unset.
                startFetch = loaded == null;
                if (startFetch)
                {
                    loaded = false;
                }
            }
            if (startFetch)
            {
                fetchInvalidTime();
            }
            else if (TextUtils.isEmpty(invalidTime))
            {
                return true;
            }
            else
            {
                try
                {
                    Date invalidDate = new Date(Long.parseLong(invalidTime));
                    Date cacheDate = new Date(Long.parseLong(chapterListTimestamp));
                    // Both strings are epoch milliseconds; a cache saved at 1000 with invalidTime
                    // 2000 is valid, one saved at 3000 is not, and a non-numeric value returns
                    // false.
                    valid = cacheDate.before(invalidDate);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        else
        {
            valid = true;
        }
        return valid;
    }
    
    public final void fetchInvalidTime()
    {
        loaded = false;
        InvalidTimeFetcher fetcher = new InvalidTimeFetcher(context);
        fetcher.setListener(callback);
        fetcher.requestInvalidTime();
    }
}
