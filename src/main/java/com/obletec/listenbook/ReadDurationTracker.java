/*
 * Accumulates listening time in static state and reports it through UserBehaviorEvents. tick adds
 * the uptime that has passed since the previous tick. After pause or a flush, the next tick only
 * restarts the clock, so the time in between is not counted. flushReadDuration ticks and, if any
 * time was counted, reports book and chapter details with the chapter length and duration in whole
 * seconds, then resets.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.os.SystemClock;

import com.obletec.utils.analytics.UserBehaviorEvents;

import java.util.HashMap;

public final class ReadDurationTracker
{
    private static long readDurationMs = 0;
    private static long lastTickMs = 0;
    /**
     * True at the start, so the first tick only sets the clock.
     */
    private static boolean resumePending = true;

    public static void pause()
    {
        tick();
        resumePending = true;
    }

    public static void tick()
    {
        long nowMs = SystemClock.uptimeMillis();
        if (resumePending)
        {
            lastTickMs = nowMs;
            resumePending = false;
        }
        readDurationMs += (nowMs - lastTickMs);
        lastTickMs = nowMs;
    }

    public static void flushReadDuration(Context context, BookInfo bookInfo, Boolean skipPlaying)
    {
        // With no chapter id nothing is ticked or reset, so the counted time waits for a later
        // flush.
        if (null == bookInfo || null == bookInfo.getChapterId())
        {
            return;
        }

        tick();

        if (readDurationMs > 0)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("book_id", bookInfo.getBookId());
            map.put("book_name", bookInfo.getBookName());
            map.put("book_author", bookInfo.getBookAuthor());
            map.put("book_type", "listen");
            map.put("chapter_id", bookInfo.getChapterId());
            if (skipPlaying)
            {
                map.put("chapter_length", String.valueOf((long) (bookInfo.getRealLength() / ListeningBookConfig.playbackSpeed) / 1000));
            }
            else
            {
                map.put("chapter_length", String.valueOf(bookInfo.getChapterLength() / 1000));
            }
            // Integer division drops the remainder: 2999 ms is reported as 2, and the reset below
            // discards the rest.
            map.put("duration", "" + (readDurationMs / 1000));

            if (readDurationMs > 0)
            {
                com.neusoft.track.util.Logger.debug("uploadReadDuration", "map=" + map.toString());
                UserBehaviorEvents.reportUserRead(context, map);
            }
            resumePending = true;
            readDurationMs = 0;
            lastTickMs = 0;
        }
    }
}
