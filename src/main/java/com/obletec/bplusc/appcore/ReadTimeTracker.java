/*
 * Measures reading time across background pauses using static state. start resets it, pause banks
 * the time since the last start or resume, and resume restarts the clock. reportReadDuration sends
 * the total in whole seconds once, then stops tracking until the next start.
 */
package com.obletec.bplusc.appcore;

import android.content.Context;

import com.obletec.utils.analytics.UserBehaviorEvents;

import java.util.HashMap;

public class ReadTimeTracker {
    private static boolean isTracking = false;
    private static boolean isPaused = false;
    private static Long startTime = Long.valueOf(0L);
    private static int accumulatedMillis = 0;

    public static void start() {
        isTracking = true;
        isPaused = false;
        startTime = Long.valueOf(System.currentTimeMillis());
        accumulatedMillis = 0;
    }

    public static void pause() {
        if (isTracking) {
            accumulatedMillis += (int) (System.currentTimeMillis() - startTime.longValue());
            isPaused = true;
            new StringBuilder("----zqw----切入后台暂停计时，目前已累计时间： ").append(accumulatedMillis / 1000);
        }
    }

    public static void resume() {
        if (isTracking && isPaused) {
            startTime = Long.valueOf(System.currentTimeMillis());
            isPaused = false;
        }
    }

    public static void reportReadDuration(Context context, String bookId, String bookName, String bookAuthor, String bookType, String chapterId, String chapterLength) {
        if (isTracking) {
            HashMap data = new HashMap();
            data.put("book_id", bookId);
            data.put("book_name", bookName);
            data.put("book_author", bookAuthor);
            data.put("book_type", bookType);
            data.put("chapter_id", chapterId);
            // Adds the running span unless paused. Start at 0 s, pause at 30 s, resume at 50 s and
            // report at 70 s gives 30000 + 20000 ms, sent as "50".
            int totalMillis = (!isPaused ? (int) (System.currentTimeMillis() - startTime.longValue()) : 0) + accumulatedMillis;
            data.put("duration", String.valueOf(totalMillis / 1000));
            data.put("chapter_length", chapterLength);
            UserBehaviorEvents.reportUserRead(context, data);
            isTracking = false;
        }
    }
}
