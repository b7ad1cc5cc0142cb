package com.obletec.listenbook;

import android.content.Context;

/**
 * Listening time per chapter: a chapter's time runs from the moment it is recorded until the next
 * chapter switch, which adds it to the total of the session.
 */
public final class ListeningStats
{
    private static String contentId;

    private static String chapterId;

    private static boolean online;

    private static long chapterStart;

    private static long totalListened;

    private ListeningStats()
    {
    }

    /** Starts the statistics over: no chapter and no time listened. */
    public static synchronized void reset()
    {
        contentId = null;
        chapterId = null;
        online = false;
        chapterStart = 0L;
        totalListened = 0L;
    }

    /**
     * Closes the time of the chapter recorded before and starts timing the given one.
     */
    public static synchronized void recordChapterSwitch(Context context, ListenBookInfo chapter, Boolean isOnline)
    {
        long now = System.currentTimeMillis();
        if (chapterStart > 0L)
        {
            totalListened += now - chapterStart;
        }
        contentId = chapter != null ? chapter.getContentId() : null;
        chapterId = chapter != null ? chapter.getChapterId() : null;
        online = isOnline != null && isOnline.booleanValue();
        chapterStart = now;
    }

    /** Milliseconds listened to the chapters switched away from since the last reset. */
    public static synchronized long getTotalListened()
    {
        return totalListened;
    }
}
