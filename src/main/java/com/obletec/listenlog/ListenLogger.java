/*
 * Tracks one listening session at a time in the static currentEntry and reports it as a statistics
 * event when it ends. startLog opens a new entry from the book info, first closing any open entry
 * through finishLog. finishLog stamps the end time, works out whole seconds listened and reports
 * only sessions longer than 3 seconds, then clears currentEntry in every case.
 */
package com.obletec.listenlog;

import com.obletec.bi.util.Logger;
import com.obletec.bi.util.TimeFormatter;
import com.obletec.listenbook.BookInfo;
import com.obletec.utils.analytics.EventParams;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.preferences.LoginPreferences;

import java.util.concurrent.TimeUnit;

public final class ListenLogger {

    /**
     * the logger entry of current book
     */
    private static ListenLogEntry currentEntry = null;

    public static void startLog(BookInfo bookInfo) {
        ListenLogEntry entry = null;
        logBookInfo("create temp log", bookInfo);

        // create the initial part of a log: book id, chapter id, start time,
        // online flag and rate.
        if (bookInfo != null) {
            entry = new ListenLogEntry();
            entry.bookId = bookInfo.getBookId();
            entry.chapterId = bookInfo.getChapterId();
            entry.startTime = TimeFormatter.formatMillis(System
                    .currentTimeMillis());
            // The online flag and the rate both follow isFree: a free book stores online 1 and its
            // sort index as the rate, any other book stores online 0 and its voice code rate.
            boolean online = bookInfo.isFree();
            entry.online = online ? 1 : 0;
            entry.rate = online ? String.valueOf(bookInfo
                    .getSortIndex()) : bookInfo.getVoiceCodeRate();

            // 先结束上一条未完成的日志
            if (currentEntry != null) {
                // The previous entry is reported here along with the new bookInfo, which only
                // feeds the debug text. The reported ids and times come from the old entry.
                finishLog(bookInfo);
            }
        }

        // This runs after finishLog has cleared the old entry. A null bookInfo stores null here
        // and drops any open entry without reporting it.
        currentEntry = entry;
    }

    public static void finishLog(BookInfo bookInfo) {
        if (currentEntry != null) {
            // complete the log, by adding current time as ended listening time,
            // and calculating the period of time spent.
            long endMills = System.currentTimeMillis();
            currentEntry.endTime = TimeFormatter.formatMillis(endMills);

            // format times to longs
            long startMills = TimeFormatter.parseToMillis(currentEntry.startTime);
            long listenMills = endMills - startMills;
            // convert truncates: 3999 ms gives 3 seconds, which the check below rejects, while
            // 4000 ms gives 4 and is reported.
            currentEntry.listenDuration = TimeUnit.SECONDS.convert(listenMills,
                    TimeUnit.MILLISECONDS);

            // 超过3秒钟才上报log
            if (currentEntry.listenDuration > 3) {

                logBookInfo("write log to file", bookInfo);
                ListenLogEntry entry = currentEntry;
                // Every field is sent as a string; String.valueOf converts the duration and the
                // 0/1 online flag.
                EventParams params = new EventParams();
                params.putParam("bookID", entry.bookId);
                params.putParam("chapterID",
                        entry.chapterId);
                params.putParam("rate",
                        entry.rate);
                params.putParam("startListenTime ", entry.startTime);
                params.putParam("endListenTime", entry.endTime);
                params.putParam("listenDuration",
                        String.valueOf(entry.listenDuration));
                params.putParam("isListenOnline ",
                        String.valueOf(entry.online));
                StatisticsReporter.reportEvent(
                        1410001L, params);
            }
        }

        // The entry is cleared even when nothing was reported, so a second finishLog without a
        // startLog in between does nothing.
        currentEntry = null;
    }

    private static void logBookInfo(String msg, BookInfo bookInfo) {
        // Builds a multi-line description of the book only while Logger is enabled. With a null
        // bookInfo only the header lines are added.
        if (Logger.isEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("bookinfo:");
            builder.append("\n");
            if (bookInfo != null) {
                builder.append("bookid:" + bookInfo.getBookId()).append("\n");
                builder.append("bookName:" + bookInfo.getBookName()).append("\n");
                builder.append("chapterID:" + bookInfo.getChapterId()).append("\n");
                builder.append("chapterName:" + bookInfo.getChapterTitle()).append("\n");
                builder.append("isListenOnline:" + bookInfo.isFree()).append("\n");
                builder.append("msisdn:" + LoginPreferences.getMsisdn())
                        .append("\n");
                builder.append(msg + "\n");
                builder.append("*****************************************************");
            }
        }
    }
}
